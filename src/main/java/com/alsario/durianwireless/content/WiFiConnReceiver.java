/*
 * Receives the system Wi-Fi broadcasts and the custom network-estimate broadcast, and hands each
 * one to a WifiController, which updates its caches and notifies its listeners. registerReceivers
 * must run before any event arrives, and unregisterReceivers undoes it. On a new connection, the
 * shared WifiSessionState singleton is also pointed at the connected network before the controller
 * hears of it.
 */
package com.alsario.durianwireless.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WiFiConnReceiver extends BroadcastReceiver {

	/**
	 * Used only to register and unregister; onReceive works with the context the system passes in.
	 */
	private Context context;
	private WifiController wifiController;

	public WiFiConnReceiver(Context context, WifiController wifiController) {
		this.context = context;
		this.wifiController = wifiController;
	}

	/**
	 * One receiver instance is registered under five separate filters, so the single
	 * unregisterReceiver call in unregisterReceivers removes all of them.
	 */
	public void registerReceivers() {
		context.registerReceiver(this, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		context.registerReceiver(this, new IntentFilter(
				WifiManager.WIFI_STATE_CHANGED_ACTION));
		context.registerReceiver(this, new IntentFilter(
				WifiManager.NETWORK_STATE_CHANGED_ACTION));
		context.registerReceiver(this, new IntentFilter(
				WifiManager.RSSI_CHANGED_ACTION));
		context.registerReceiver(this, new IntentFilter(
				"durian.network.ESTIMATE_RESULTS"));
	}

	public void unregisterReceivers() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("test", "=== Ansel ==== ConnReceiver Action :" + intent.getAction());
		if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			wifiController.onScanResultsAvailable();
		} else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			wifiController.onWifiStateChanged(state);
		} else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			NetworkInfo state = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			Log.v("test", "=== Ansel ==== android.net.wifi.STATE_CHANGE == state :" + state.getState());
			// A disconnect drops the configuration kept by connectToConfiguration, so getPassword
			// returns null until another enable succeeds.
			if (state.getState().equals(NetworkInfo.State.DISCONNECTED)) {
				wifiController.clearPendingConfig();
			} else if (state.getState().equals(NetworkInfo.State.CONNECTED)) {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				// Another network starts a session of its own, so its portal is checked anew.
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					WifiSessionState.getInstance().followNetwork(wifiInfo);
				}
			}
			// Runs for every network state, after the session update, so listeners see the session
			// already following the new network.
			wifiController.onNetworkStateChanged(state.getState());
		} else if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
			// RSSI changes are ignored
		} else if (intent.getAction().equals("durian.network.ESTIMATE_RESULTS")) {
			// -1 is passed on when the broadcast carries no network_status extra.
			int netEstStatus = intent.getIntExtra("network_status", -1);
			wifiController.notifyEstimateResult(netEstStatus);
			Log.v("ansel", "WiFiConnReceiver --- NETWORK_ESTIMATE: "+netEstStatus);
		}
	}
}
