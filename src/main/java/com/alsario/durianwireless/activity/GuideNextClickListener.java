/*
 * Click handler for the guide screen that leaves the guide by asking the owning activity to enter
 * its main screen.
 */
package com.alsario.durianwireless.activity;

import android.view.View;

class GuideNextClickListener implements View.OnClickListener {

	final AlsaRioGuidePageActivity activity;
	
	GuideNextClickListener(AlsaRioGuidePageActivity aActivity){
		activity = aActivity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.enterMainActivity();
	}
}
