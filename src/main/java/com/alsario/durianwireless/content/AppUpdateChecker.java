/*
 * Checks the server for a newer app build and, on a positive reply, takes the user through
 * download and install with two confirm dialogs. checkUpdate sends the current version name, and
 * onResult parses the reply and shows the download dialog. That dialog's UpdateConfirmListener
 * stores a DownloadHelper and a download id back into this object. onDownloadProgress then offers
 * install, and InstallConfirmListener calls installApk, which opens the package installer only for
 * a file with this app's package name and signatures. Both the download and install steps build
 * the apk path from apkDir and apkFileName, so the two must stay in step.
 */
package com.alsario.durianwireless.content;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import com.alsario.durianwireless.content.service.DownloadHelper;
import com.alsario.durianwireless.content.service.DownloadProgressListener;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.view.DialogUtils;

public class AppUpdateChecker implements ResultCallback, DownloadProgressListener {
	public final String apkFileName = "DurianWirelessApp.apk";
	public final String apkDir = File.separator + "AlsaRio" + File.separator + "Durian" + File.separator + "apk" + File.separator;
	public final String apkUrl = "http://update.example/upload/download/durian_release.apk";

	/**
	 * Set by UpdateConfirmListener when the user accepts the download; null until then.
	 */
	DownloadHelper downloadTask = null;
	long downloadId = -1;
	Context context = null;

	public AppUpdateChecker(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		String version = CommonUtils.getVersionName(context);
		UserManager.getInstance(context).checkAppUpdate(version, this);
	}

	@Override
	public void onResult(int callType, int errorCode, String resultArg, String resultMsg) {
		try {
			// Only a reply with callType 12 and errorCode 0 is handled; any other result is
			// dropped without notice.
			if (12 == callType && 0 == errorCode) {
				String needUpdate = null;
				String url = null;
				JSONObject json = new JSONObject(resultArg);
				if (json.has("needUpdate")) {
					needUpdate = json.getString("needUpdate");
				}

				// needUpdate must be the string "1", case ignored; a missing key or any other
				// value returns here. Without a url key the fixed apkUrl is used.
				if (needUpdate != null && needUpdate.equalsIgnoreCase("1")) {
					if (json.has("url")) {
						url = json.getString("url");
					} else {
						url = apkUrl;
					}
				} else {
					return;
				}

				DialogUtils.showConfirmDialog(context, "榴莲无线已有新版本", "下载", "取消", false, new UpdateConfirmListener(this, url), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadProgress(long downId, int downStatus, int current, int maxValue) {
		switch (downStatus) {
		case DownloadManager.STATUS_SUCCESSFUL:
			DialogUtils.showConfirmDialog(context, "现在安装？", "安装", "取消", false, new InstallConfirmListener(this), null);
			break;
		default:
			break;
		}
		// The completion receiver is unregistered after any reported status, not only after
		// success.
		if (downloadTask != null) {
			downloadTask.unregisterCompletionReceiver();
		}
	}

	public void installApk(Context context, String filePath) {
		File file = new File(filePath);
		// A missing file, or one that fails the signature check, is ignored without any message.
		if (file.exists() && isSignedLikeInstalledApp(context, file)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("file://" + file.toString());
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	private static boolean isSignedLikeInstalledApp(Context context, File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same signatures in the same count and order, and an
			// installed app with no signatures never matches.
			return installed.signatures != null && installed.signatures.length > 0
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
