/*
 * Stops the speed fragment's downloads on a background thread, one task id at a time, through its
 * downloadService.
 */
package com.alsario.durianwireless.fragment;

import android.util.Log;

class SpeedDownloadStopThread extends Thread {
	final WiFiSpeedFragment speedFragment;
	SpeedDownloadStopThread(WiFiSpeedFragment fragment){
		this.speedFragment=fragment;
	}
	@Override
	public void run() {
		
		if( speedFragment.taskIds.size() > 0  && speedFragment.downloadService != null){
			// The loop walks from the end so that remove(i) does not shift ids it has not visited
			// yet. An id whose stop throws is logged and stays in the list.
			for (int i=speedFragment.taskIds.size() - 1; i >= 0; i--) {
				try {
					speedFragment.downloadService.stopDownload(((Long) speedFragment.taskIds.get(i)).longValue());
					speedFragment.taskIds.remove(i);
				} catch (Exception e) {
					Log.e("error", "stopDownloadFile-"+e.getMessage());
				} 
	        }
		}
	}
}
