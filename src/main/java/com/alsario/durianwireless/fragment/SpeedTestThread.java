/*
 * Advances the speed dial off the UI thread. It records the previous progress, zeroes currentSpeed
 * once progressRatio reaches 1.0 and updates the angle. It then posts message 2 so that
 * SpeedTestHandler draws the result.
 */
package com.alsario.durianwireless.fragment;

class SpeedTestThread extends Thread {
	final WiFiSpeedFragment speedFragment;
	SpeedTestThread(WiFiSpeedFragment fragment){
		super();
		this.speedFragment=fragment;
	}
    @Override
    public void run() {    
    	
    	speedFragment.circleView.setProgressPrevious(speedFragment.progress); 
    	
    	if(speedFragment.progressRatio == 1.0)
    		speedFragment.currentSpeed = 0;
    	
    	speedFragment.updateProgressAngle();

    	speedFragment.handler.sendEmptyMessage(2);
    	}
    		
}
