/*
 * Dialog handler for the install prompt. It rebuilds the downloaded apk path under external
 * storage from the owner's apkDir and apkFileName and hands that path to installApk.
 */
package com.alsario.durianwireless.content;

import android.content.DialogInterface;
import android.os.Environment;

class InstallConfirmListener implements DialogInterface.OnClickListener {
	final AppUpdateChecker owner;

	InstallConfirmListener(AppUpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String filePath = Environment.getExternalStorageDirectory().getPath() + owner.apkDir + owner.apkFileName;
		owner.installApk(owner.context, filePath);
	}
}
