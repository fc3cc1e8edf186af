/*
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize), which is not served here.
 * No social platform is reached: share() ends at once in the callback's onResult for the platform.
 * open() shows a simple share board, a dialog listing the display list under the text; a choice shares to
 * that platform.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private String text;
	private UMShareListener callback;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
		this.displayList = displayList;
		return this;
	}

	public void share() {
		if (callback != null) {
			callback.onResult(platform);
		}
	}

	public void open() {
		String[] names = new String[displayList.length];
		for (int i = 0; i < displayList.length; i++) {
			names[i] = displayList[i].name();
		}
		new AlertDialog.Builder(activity)
				.setTitle(text)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setPlatform(displayList[which]).share();
					}
				})
				.show();
	}
}
