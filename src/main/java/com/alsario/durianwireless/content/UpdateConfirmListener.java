/*
 * Dialog handler that starts the apk download once the user accepts. It stores the new
 * DownloadHelper and the download id on the owner, passes the owner as progress listener, and
 * registers the completion receiver that onDownloadProgress later unregisters.
 */
package com.alsario.durianwireless.content;

import android.content.DialogInterface;

import com.alsario.durianwireless.content.service.DownloadHelper;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final AppUpdateChecker owner;
	final String apkUrl;

	UpdateConfirmListener(AppUpdateChecker owner, String url) {
		this.owner = owner;
		this.apkUrl = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.downloadTask = new DownloadHelper(owner.context);
		owner.downloadId = owner.downloadTask.enqueueDownload(apkUrl, "榴莲无线", owner.apkDir, owner.apkFileName, owner);
		owner.downloadTask.registerCompletionReceiver();
		dialog.dismiss();
	}
}
