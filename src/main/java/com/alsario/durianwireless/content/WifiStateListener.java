/*
 * Callbacks that WifiController forwards to each registered listener: Wi-Fi state, network state,
 * estimate result and new scan results.
 */
package com.alsario.durianwireless.content;

import android.net.NetworkInfo;

public interface WifiStateListener {
	public void onWifiStateChanged(final int wifiState);
	public void onNetworkStateChanged(final NetworkInfo.State networkInfo);
	public void onEstimateResult(final int result);
	public void onScanResultsAvailable();
}
