/*
 * Leaves the guide pages by calling the fragment's enterMainActivity on any click of the view it
 * is attached to.
 */
package com.alsario.durianwireless.fragment;

import android.view.View;

class GuidePageClickListener implements View.OnClickListener{
	final WiFiGuidePageFragment guideFragment;
	GuidePageClickListener(WiFiGuidePageFragment fragment){
		this.guideFragment=fragment;
	}
	
	@Override
	public void onClick(View v) {
		guideFragment.enterMainActivity();
	}
}
