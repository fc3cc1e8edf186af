package com.alsario.sdk.tools;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The device's addresses and ids, as Strings, read from the Wi-Fi and telephony services.
 */
public class MobileDeviceInfo {
	private static MobileDeviceInfo mInstance = null;
	private Context mContext = null;

	private MobileDeviceInfo(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * The Context from the first call is kept.
	 */
	public static MobileDeviceInfo getMobileDeviceInstance(Context context) {
		if (null == mInstance) {
			mInstance = new MobileDeviceInfo(context);
		}
		return mInstance;
	}

	private WifiManager getWifiManager() {
		return (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	// Android keeps IPv4 addresses as ints with the first byte lowest.
	private static String intToIp(int ip) {
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	public String getLocalMacAddress() {
		return getWifiManager().getConnectionInfo().getMacAddress();
	}

	public String getLocalIpAddress() {
		return intToIp(getWifiManager().getConnectionInfo().getIpAddress());
	}

	public String getIMEICode() {
		return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public String getDhcpGatewayAddr() {
		return intToIp(getWifiManager().getDhcpInfo().gateway);
	}

	/**
	 * The SSID without the quotes that WifiInfo puts around it.
	 */
	public String getConnectedWifiSSId() {
		String ssid = getWifiManager().getConnectionInfo().getSSID();
		if (null != ssid && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
