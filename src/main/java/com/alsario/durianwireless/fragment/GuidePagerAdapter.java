/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that same view as its key. destroyItem removes the view,
 * and isViewFromObject matches a view to its key by identity.
 */
package com.alsario.durianwireless.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

 class GuidePagerAdapter extends PagerAdapter {
	 /**
	  * This is a raw list, and every element must be a View or the casts below throw.
	  */
	 private List pages;
	 final WiFiGuidePageFragment guideFragment;
	 public GuidePagerAdapter(WiFiGuidePageFragment fragment,List pages) {
		 this.guideFragment=fragment;
		 this.pages = pages;
	 }

	 @Override
	 public void destroyItem(ViewGroup container, int position, Object object) {
		 container.removeView((View) pages.get(position));
	 }

	@Override
	public int getCount() {
		return pages.size();
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) pages.get(position));
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return (v == obj);
	}
}
