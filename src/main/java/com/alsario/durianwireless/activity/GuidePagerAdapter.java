/*
 * Serves a fixed list of prebuilt guide page views to a ViewPager, adding a page's view to the
 * container when the page is created and removing it when the page is destroyed.
 */
package com.alsario.durianwireless.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class GuidePagerAdapter extends PagerAdapter {
	
	final AlsaRioGuidePageActivity activity;
	/**
	 * Every element must be a View, because each method below casts it.
	 */
	private List views = null;

	public GuidePagerAdapter(AlsaRioGuidePageActivity aActivity, List list) {
		activity = aActivity;
		this.views = list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) views.get(position));
		// The view itself is the page key, which isViewFromObject matches by identity.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
