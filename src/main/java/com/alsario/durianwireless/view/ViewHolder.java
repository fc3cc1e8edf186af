/*
 * Caches a list row's views so that recycled rows skip repeated lookups.
 */
package com.alsario.durianwireless.view;

import android.view.View;
import android.widget.TextView;

final class ViewHolder {
	final PopupListAdapter adapter;
	View itemRoot;
	TextView label;
	
	ViewHolder(PopupListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
}
