/*
 * Keeps the guide's page indicator and enter button in step with the ViewPager and leaves the
 * guide when the user drags on the last page. onPageSelected stores the selected page in the
 * activity's currentPage, which onPageScrollStateChanged then reads.
 */
package com.alsario.durianwireless.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	final AlsaRioGuidePageActivity activity;
	/**
	 * Cleared when the pager settles and set by any other state except an idle that follows a
	 * drag, so an idle with it still true means a drag ended without the pager settling on a new
	 * page.
	 */
	boolean dragged;
	
	GuidePageChangeListener(AlsaRioGuidePageActivity aActivity) {
		activity = aActivity;
		dragged = false;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			dragged = false;
		} else if (state == ViewPager.SCROLL_STATE_IDLE && dragged) {
			// Only the last guide image leaves the guide this way; on earlier pages such a drag
			// does nothing.
			if (activity.currentPage == AlsaRioGuidePageActivity.guideImages.length - 1) {
				activity.enterMainActivity();
			}
		} else {
			dragged = true;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Exactly one indicator child is selected, the one whose index equals the new page.
		for (int i = 0; i < activity.indicatorLayout.getChildCount(); i++) {
			if (i == position) {
				activity.indicatorLayout.getChildAt(i).setSelected(true);
			} else {
				activity.indicatorLayout.getChildAt(i).setSelected(false);
			}
		}
		// The enter button shows only on the last indicator; with 4 indicators, only position 3
		// shows it.
		if (position == activity.indicatorLayout.getChildCount() - 1) {
			activity.enterButton.setVisibility(View.VISIBLE);
		} else {
			activity.enterButton.setVisibility(View.GONE);
		}
		activity.currentPage = position;
	}

}
