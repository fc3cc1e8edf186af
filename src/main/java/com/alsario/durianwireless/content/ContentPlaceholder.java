/*
 * Empty class with only a no-argument constructor; it holds no state or behavior.
 */
package com.alsario.durianwireless.content;

public class ContentPlaceholder {
	public ContentPlaceholder() {

	}
}
