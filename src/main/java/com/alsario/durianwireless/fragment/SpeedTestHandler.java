/*
 * Redraws the speed dial on the thread whose looper it was created on when message 2, the one
 * SpeedTestThread sends, arrives. All other messages are ignored.
 */
package com.alsario.durianwireless.fragment;

import android.os.Handler;
import android.os.Message;

class SpeedTestHandler extends Handler {
	   // 在主线程里处理从子线程发送过来的消息
	final WiFiSpeedFragment speedFragment;
	SpeedTestHandler(WiFiSpeedFragment fragment){
		super();
		this.speedFragment=fragment;
	}
	   @Override
	   public void handleMessage(Message msg) {
		   switch(msg.what){
		       case 2:
		       
		    	   // The redraw reads the speed fields set by the sender and passes
		    	   // speedIntervals[6] last, so that array needs at least seven entries.
		    	   speedFragment.circleView.showSpeed((int)speedFragment.currentSpeed, speedFragment.speedValue, speedFragment.speedUnit, speedFragment.progressAngle, speedFragment.speedIntervals[6]);
			       break;
		       default:
	               break;
		   }
	   }
}
