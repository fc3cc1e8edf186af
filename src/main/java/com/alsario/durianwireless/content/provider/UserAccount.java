package com.alsario.durianwireless.content.provider;

/**
 * One row of the user table; every column is held as a string.
 */
public class UserAccount {
	public String userId;
	public String telphone;
	public String nick;
	public String sex;
	public String faceInfo;
	public String userLevel;
	public String levelMinExp;
	public String levelMaxExp;
	public String totalExp;
}
