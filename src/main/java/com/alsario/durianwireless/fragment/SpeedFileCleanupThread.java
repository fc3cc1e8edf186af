/*
 * Deletes the speed test's temporary directory under external storage, with everything in it, on a
 * background thread. Any exception is logged and ends the cleanup.
 */
package com.alsario.durianwireless.fragment;

import android.util.Log;

import com.alsario.durianwireless.task.FileUtils;

import java.io.File;

class SpeedFileCleanupThread extends Thread {
	final WiFiSpeedFragment speedFragment;
	SpeedFileCleanupThread(WiFiSpeedFragment fragment){
		this.speedFragment=fragment;
	}
	@Override
	public void run() {
		File dir = new File(FileUtils.getExternalDir(speedFragment.tempDirectory));
        try {
        	FileUtils.deleteRecursive(dir);
        } catch (Exception e) {
            Log.e("error", "deleteAllFiles-"+e.getMessage());
        } 
	}
}
