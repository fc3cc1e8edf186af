/*
 * Tracks the guide pager. On each selected page it marks only the matching indicator child as
 * selected, shows the enter button only on the last indicator, and stores the position in
 * pageIndex. A drag on the last guide image that goes idle without settling enters the main
 * activity.
 */
package com.alsario.durianwireless.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener{
	boolean userScrolled;//用户是否滑动过的标志
	final WiFiGuidePageFragment guideFragment;
	GuidePageChangeListener(WiFiGuidePageFragment fragment){
		this.guideFragment=fragment;
		this.userScrolled = false;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// A drag that ends on the last page with no settling goes DRAGGING, which sets the flag,
		// then IDLE with the flag set, so the main activity opens. A swipe that settles goes
		// DRAGGING, then SETTLING, which clears the flag, then IDLE, which only sets the flag
		// again.
		if(state == ViewPager.SCROLL_STATE_SETTLING){
            userScrolled = false;
    	}else if(state == ViewPager.SCROLL_STATE_IDLE && userScrolled){//停止滚动且滑动过，在最后一页时进入主界面
            if (guideFragment.pageIndex == guideFragment.guideImages.length - 1) {
            	guideFragment.enterMainActivity();
            }
    	} else{
    		userScrolled = true;
    	}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < guideFragment.indicatorLayout.getChildCount(); i++) {
			
			if(i == position){
                guideFragment.indicatorLayout.getChildAt(i).setSelected(true);
            }else{
            	guideFragment.indicatorLayout.getChildAt(i).setSelected(false);
            }
		}
		//如果是最后一页，展示进入页面按钮，否则，影藏进入页面按钮
		if (position == guideFragment.indicatorLayout.getChildCount() - 1) {
			guideFragment.enterButton.setVisibility(View.VISIBLE);
		} else {
			guideFragment.enterButton.setVisibility(View.GONE);
		}
		// enterMainActivity relies on this value in onPageScrollStateChanged, so it must stay
		// updated on every selection.
		guideFragment.pageIndex = position;
	}

}
