/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), which is not served here.
 * No social platform's app is ever started, so no result comes back for it to handle.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static final UMShareAPI instance = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
