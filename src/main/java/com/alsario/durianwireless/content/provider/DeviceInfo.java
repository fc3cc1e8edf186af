package com.alsario.durianwireless.content.provider;

/**
 * One row of the device table.
 */
public class DeviceInfo {
	public String ssid;
	public String bssid;
	public String deviceMac;
	public String deviceId;
}
