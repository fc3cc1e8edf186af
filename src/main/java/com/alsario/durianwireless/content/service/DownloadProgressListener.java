package com.alsario.durianwireless.content.service;

/**
 * Told when a download ends, or when its progress is asked for. The status is a
 * DownloadManager.STATUS_* value; current and max are the bytes downloaded and the total size.
 */
public interface DownloadProgressListener {
	void onDownloadProgress(long downId, int downStatus, int current, int maxValue);
}
