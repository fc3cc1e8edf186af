/*
 * Plain holder of five public string fields with no logic of its own.
 */
package com.alsario.durianwireless.content;

public class ProfileInfo {
	public String key;
	public String label;
	public String text;
	public String info;
	public String note;
}
