package com.alsario.durianwireless.activity;

public class UserInfo {
	public String nickname;
	public String avatar;
	public String birthday;
	public String gender;
	public String userId;
	public String signature;
}
