/*
 * Keeps one shared, lazily created record of the current user's profile, experience and Wi-Fi
 * device fields. getInstance creates it on first use and runs reset, so a new instance starts with
 * the same defaults as a cleared one.
 */
package com.alsario.durianwireless.content;

import java.util.List;

public class SessionInfo {
	private static SessionInfo instance = null;
	public int userId;
	public String faceInfo;
	public String phone;
	public String nickname;
	public String gender;
	public String level;
	public String totalExp;
	public String higherExp;
	public String lowerExp;

	public String deviceMac;
	public String bssid;
	public String ssid;
	public String deviceId;
	public boolean signedIn = false;

	public String userLevelName;
	public String extraOne;
	public String extraTwo;
	public List records;
	public String account;
	public String token;
	public String email;

	public static SessionInfo getInstance() {

		if (instance == null) {
			instance = new SessionInfo();
			instance.reset();
		}

		return instance;
	}

	/**
	 * Clears the existing instance in place, so callers that hold the reference see the cleared
	 * values.
	 */
	public void reset() {
		userId = -1;
		faceInfo = null;
		phone = null;
		nickname = null;
		gender = null;
		// After reset, lowerExp is "1" and userId is -1, not null.
		lowerExp = "1";
		level = null;
		totalExp = null;
		higherExp = null;
		userLevelName = null;

		deviceMac = null;
		ssid = null;
		signedIn = false;
		bssid = null;
		deviceId = null;
		extraOne = null;
		extraTwo = null;
		records = null;
		account = null;
		token = null;
		email = null;
	}
}
