package com.alsario.durianwireless.content;

import java.util.List;

/**
 * Process-wide session state held in public, mutable fields.
 */
public class SessionInfo {
	private static SessionInfo instance = null;
	public String userId;
	public String faceInfo;
	public String telphone;
	public String nick;
	public int level;
	public String totalExp;
	public String levelMaxExp;
	public String levelMinExp;

	public String deviceMac;
	public String bssid;
	public String ssid;
	public String deviceId;
	public boolean signedIn = false;

	public String userLevelName;
	public String extraOne;
	public String extraTwo;
	public List records;

	/**
	 * Created on the first call and then shared for the life of the process.
	 */
	public static SessionInfo getInstance() {

		if (instance == null) {
			instance = new SessionInfo();
			instance.reset();
		}

		return instance;
	}

	public void reset() {
		userId = null;
		faceInfo = null;
		telphone = null;
		nick = null;
		// After reset, levelMinExp is "1" and level is -1, not null.
		levelMinExp = "1";
		level = -1;
		totalExp = null;
		levelMaxExp = null;
		userLevelName = null;

		deviceMac = null;
		ssid = null;
		signedIn = false;
		bssid = null;
		deviceId = null;
		extraOne = null;
		extraTwo = null;
		records = null;
	}
}
