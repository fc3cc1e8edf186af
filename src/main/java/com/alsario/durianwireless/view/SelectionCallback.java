/*
 * Receives the zero-based index of the option the user picked.
 */
package com.alsario.durianwireless.view;

public interface SelectionCallback {
	void onItemSelected(int index);
}
