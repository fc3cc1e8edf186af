package com.alsario.durianwireless.content.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads through the system DownloadManager and reports each finished download, and the
 * progress of a download when asked, with its status and bytes, to the listener given for it.
 */
public class DownloadHelper {
	private Context context = null;
	private DownloadManager downloadManager = null;
	private Map<Long, DownloadProgressListener> listeners = new HashMap<Long, DownloadProgressListener>();

	private final BroadcastReceiver completionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			queryProgress(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
		}
	};

	/**
	 * Tells the listener given for a download its status and bytes so far, as the DownloadManager
	 * holds them now.
	 */
	public void queryProgress(long downId) {
		DownloadProgressListener listener = listeners.get(downId);
		// Downloads not started here are left alone.
		if (listener == null) {
			return;
		}
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downId));
		if (cursor.moveToFirst()) {
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int current = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			int max = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			cursor.close();
			listener.onDownloadProgress(downId, status, current, max);
		} else {
			cursor.close();
		}
	}

	public DownloadHelper(Context context) {
		this.context = context;
		this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * The file goes to relDir under external storage as fileName, the path InstallConfirmListener
	 * reads; relDir may start and end with a separator or not. Returns the download id.
	 */
	public long enqueueDownload(String url, String title, String relDir, String fileName, DownloadProgressListener listener) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + File.separator + relDir, fileName)));
		long downId = downloadManager.enqueue(request);
		listeners.put(downId, listener);
		return downId;
	}

	public void registerCompletionReceiver() {
		context.registerReceiver(completionReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	public void unregisterCompletionReceiver() {
		context.unregisterReceiver(completionReceiver);
	}

	public void stopDownload(long downId) {
		downloadManager.remove(downId);
	}
}
