package com.alsario.durianwireless.content;

import java.util.List;

/**
 * Merchant details from the server reply, all null until set.
 */
public class Merchant {
	public String id;
	public String name;
	public String star;
	public String icon;
	public String upCount;
	public String downCount;
	public String address;
	public String phone;
	public String discountId;
	public List<ProfileInfo> recommendList;
}
