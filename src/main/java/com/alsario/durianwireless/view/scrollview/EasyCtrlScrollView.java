package com.alsario.durianwireless.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * This scroll view support event notification when scrolled.
 */
public class EasyCtrlScrollView extends ScrollView {
	/**
	 * Only one listener is held; setting another replaces it, and null stops notifications.
	 */
	private OnScrollChangedListener scrollViewListener = null;

	public EasyCtrlScrollView(Context context) {
		super(context);
	}

	public EasyCtrlScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EasyCtrlScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Notifies the listener when the scroll position of the scroll view changes.
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The listener runs after the superclass has handled the change, so it sees the updated
		// scroll position.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null){
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	/**
	 * Pass null to stop notifications.
	 */
	public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
}
