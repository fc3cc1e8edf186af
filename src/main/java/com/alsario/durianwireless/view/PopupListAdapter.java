/*
 * Feeds a list of strings to a ListView, one row per element. Rows are inflated from the owner's
 * context, and recycled rows are reused through a ViewHolder kept in each row's tag. A null list
 * counts as empty.
 */
package com.alsario.durianwireless.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsario.durianwireless.R;

import java.util.List;

class PopupListAdapter extends BaseAdapter {
	private List items = null;
	final PopupDialog owner;

	public PopupListAdapter(PopupDialog owner, List items) {
		super();
	
		this.owner = owner;
		this.items = items;
	}

	/**
	 * Get string of the item at the specified position.
	 */
	public String getItemText(int position) {
		// Casts the element to String, so the list must hold only strings; a position outside the
		// list makes List.get throw.
		return items != null ? (String) items.get(position) : null;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in its tag, so only new rows are inflated and
		// searched for their views. The else branch reads back the tag set here.
		if(convertView == null) {
			holder = new ViewHolder(this);
			convertView = LayoutInflater.from(owner.context).inflate(R.layout.durian_pop_dialog_item_layout, null);
			holder.label = (TextView) convertView.findViewById(R.id.dialog_item_textview);
			holder.itemRoot = convertView.findViewById(R.id.durian_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CharSequence itemText = (CharSequence) items.get(position);
		holder.label.setText(itemText);
		
		return convertView;
	}
}
