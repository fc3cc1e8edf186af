/*
 * Implements the share callbacks for the mine fragment with empty bodies, so a cancelled, failed
 * or finished share does nothing here.
 */
package com.alsario.durianwireless.fragment;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class MineShareListener implements UMShareListener {
	final WiFiMineFragment mineFragment;
	MineShareListener(WiFiMineFragment fragment){
		this.mineFragment=fragment;
	}
	@Override
	public void onCancel(SHARE_MEDIA media) {
	}

	@Override
	public void onError(SHARE_MEDIA media, Throwable throwable) {
	}

	@Override
	public void onResult(SHARE_MEDIA media) {
	}

}
