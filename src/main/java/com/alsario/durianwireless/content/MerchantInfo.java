/*
 * The constructor sets all five fields, and nothing in the class changes them afterwards; the
 * getters return the stored strings as given, null included.
 */
package com.alsario.durianwireless.content;

/**
 * One recommended merchant row.
 */
public class MerchantInfo {
	private String name;
	private String description;
	private String detail;
	private String imageUrl;
	private String id;

	public MerchantInfo(String name, String description, String detail, String imageUrl, String id) {
		this.name = name;
		this.description = description;
		this.detail = detail;
		this.imageUrl = imageUrl;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getDetail() {
		return detail;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
