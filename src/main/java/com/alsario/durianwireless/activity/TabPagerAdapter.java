/*
 * Feeds the tab activity's fragments and tabTitles lists to a fragment state pager, reading both
 * lists on every call, so index i of one must match index i of the other.
 */
package com.alsario.durianwireless.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class TabPagerAdapter extends FragmentStatePagerAdapter{
	final AlsaRioClientTabActivity tabActivity;
	
	public TabPagerAdapter(AlsaRioClientTabActivity aActivity,
			FragmentManager fm) {
		super(fm);
		tabActivity = aActivity;
	}

	@Override
	public int getCount() {
		return tabActivity.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) tabActivity.fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// tabTitles must be at least as long as fragments, or a position below getCount fails
		// here.
		return (CharSequence) tabActivity.tabTitles.get(position);
	}
}
