/*
 * Runs a TaskCallback's produce step on AsyncTask's background thread and hands the string to
 * consume on the main thread. doInBackground delegates to runTask, and onPostExecute delegates to
 * deliverResult.
 */
package com.alsario.durianwireless.task;

import android.os.AsyncTask;

/**
 * 回调任务类。
 * 
 */
public class CallbackTask extends AsyncTask<String, Integer, String> {
	private TaskCallback callback = null;

	/**
	 * 构造方法。
	 */
	public CallbackTask(TaskCallback callback) {
		this.callback = callback;
	}

	/**
	 * protected function
	 */
	// 运行。
	protected String runTask(String... params) {
		return callback != null ? callback.produce() : null;
	}

	// 交付结果。
	protected void deliverResult(String result) {
		super.onPostExecute(result);

		// A null callback means no delivery; exceptions from consume are printed and swallowed.
		try {
			if (callback != null) {
				callback.consume(result);
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * override function
	 */
	@Override
	protected String doInBackground(String... params) {
		return runTask(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

}
