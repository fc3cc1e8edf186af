package com.alsario.durianwireless.view.scrollview;

/**
 * This is a callback that will be invoked when the scroll view is scrolled
 */
public interface OnScrollChangedListener {
	/**
	 * called when the scroll view is scrolled.
	 * @param scrollView the scroll view that was scrolled
	 * @param x current position of the scroll view on x-axis
	 * @param y current position of the scroll view on y-axis
	 * @param oldx old position of the scroll view on x-axis
	 * @param oldy old position of the scroll view on y-axis
	 */
	public void onScrollChanged(EasyCtrlScrollView scrollView, int x, int y, int oldx, int oldy);
}
