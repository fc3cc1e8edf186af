package com.alsario.durianwireless.share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares through Umeng share: a share board of the configured platforms, where a choice shares
 * the text to that platform and reports to the listener.
 */
public class ShareHelper {

	private static SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];

	/**
	 * Sets the platforms the share board offers, in the order of the app's own share board.
	 */
	public static void configurePlatforms() {
		platforms = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.ALIPAY };
	}

	/**
	 * Shows the share board; a null listener hears nothing of the outcome.
	 */
	public static void showShareBoard(Activity activity, UMShareListener listener, String text) {
		buildShareAction(activity, listener, text);
	}

	/**
	 * Builds the share action for the configured platforms and opens its share board.
	 */
	public static ShareAction buildShareAction(Activity activity, UMShareListener listener, String text) {
		ShareAction action = new ShareAction(activity).setDisplayList(platforms).withText(text)
				.setCallback(listener);
		action.open();
		return action;
	}
}
