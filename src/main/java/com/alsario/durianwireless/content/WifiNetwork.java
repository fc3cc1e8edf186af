package com.alsario.durianwireless.content;

import android.net.wifi.WifiManager;

/**
 * Row data for one network. State is -1 for none, 1 for connecting and 0 for connected, as
 * buildNetworkList uses it.
 */
public class WifiNetwork {

	private String ssid;
	private String bssid;
	private int signalLevel;
	private int securityType;
	private String password;
	private int priority;
	private int state;
	private String extra;

	/**
	 * Creates a network with the default priority of 10.
	 * 
	 * @param ssid
	 * @param bssid
	 * @param signalLevel
	 * @param securityType
	 *            0 -- none, 1 -- WEP, 2 -- WPA, 3 -- WPA2
	 * @param state
	 * @param password
	 */
	public WifiNetwork(String ssid, String bssid, int signalLevel, int securityType, int state, String password) {
		this(ssid, bssid, signalLevel, securityType, state, password, 10);
	}

	public WifiNetwork(String ssid, String bssid, int signalLevel, int securityType, int state, String password, int priority) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.signalLevel = signalLevel;
		this.securityType = securityType;
		this.state = state;
		this.password = password;
		this.priority = priority;
	}

	/**
	 * @param wifiManager
	 * @param rssi
	 * @return signal level from 0 to 3, or -1 without a WifiManager
	 */
	public static int calculateLevel(WifiManager wifiManager, int rssi) {
		// The WifiManager is only checked for null, because the platform call is static. The
		// result is one of 4 levels, 0 to 3.
		return (wifiManager != null ? WifiManager.calculateSignalLevel(rssi, 4) : -1);
	}

	/**
	 * Returns the security type of a WiFi connection, given its capabilities
	 * String.
	 * 
	 * @param capabilities
	 * @return 0 -- none, 1 -- WEP, 2 -- WPA, 3 -- WPA2
	 */
	public static int getSecurityTypeOf(String capabilities) {
		// WEP is tested before WPA2, and WPA2 before WPA, because "WPA2" contains "WPA". For
		// example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives 3. A null input gives 0, the same as an
		// open network.
		int security = 0;
		if (capabilities != null) {
			if (capabilities.contains("WEP")) {
				security = 1;
			} else if (capabilities.contains("WPA2")) {
				security = 3;
			} else if (capabilities.contains("WPA")) {
				security = 2;
			}
		}

		return security;
	}
	
	//Getters and setters to get recorded data
	public String getSsid() {
		return ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public String getExtra() {
		return extra;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setSignalLevel(int signalLevel) {
		this.signalLevel = signalLevel;
	}

	public int getSignalLevel() {
		return signalLevel;
	}

	public void setSecurity(int security) {
		this.securityType = security;
	}

	public int getSecurity() {
		return securityType;
	}

	public String getPassword() {
		return password;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Creates a copy of this object.
	 * 
	 * @return WifiNetwork
	 */
	public WifiNetwork copy() {
		return new WifiNetwork(ssid, bssid, signalLevel, securityType, state, password, priority);
	}

	/**
	 * Methods to comply to cloning.
	 */
	@Override
	public Object clone() {
		return copy();
	}
}
