/*
 * Plain holder for a user's profile fields, all public strings with no behavior or checks.
 */
package com.alsario.durianwireless.activity;

public class UserInfo {
	public String nickname;
	public String avatar;
	public String birthday;
	public String gender;
	public String userId;
	public String signature;
	public String name;
	public String telephone;
	public String address;
	public String description;
	public String industry;
	public String thumb;
}
