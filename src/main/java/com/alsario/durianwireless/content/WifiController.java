/*
 * Wraps the system Wi-Fi and connectivity services. Scan broadcasts reach onScanResultsAvailable,
 * which caches three lists and then notifies listeners: the raw results, a deduplicated list
 * sorted strongest first with the connected SSID moved to the front, and the saved configurations.
 * The connection helpers build a WifiConfiguration, enable it and keep it as the pending
 * configuration that getPassword reads. currentNetwork is rebuilt or cleared by the state
 * callbacks, connectAvailableNetwork and buildNetworkList, so its value depends on which of them
 * ran last.
 */
package com.alsario.durianwireless.content;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alsario.durianwireless.task.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps WifiManager and ConnectivityManager, keeps the latest scan results
 * and notifies the registered listeners of Wi-Fi changes.
 */

public class WifiController {
	public WifiManager wifiManager;
	public ConnectivityManager connectivityManager;
	private WifiInfo connectionInfo;

	/**
	 * Raw, filtered and saved-network lists from the last scan made while Wi-Fi was enabled; all
	 * three become null on DISCONNECTED.
	 */
	private List scanResults;
	private List filteredResults;
	private List configuredNetworks;
	private List listeners = null;

	/**
	 * Set with state 1 by the connecting paths here, and cleared when Wi-Fi is enabled or disabled
	 * and when the network connects or disconnects.
	 */
	private WifiNetwork currentNetwork = null;
	/**
	 * The last configuration enabled successfully; getPassword reads it and WiFiConnReceiver
	 * clears it on disconnect.
	 */
	private WifiConfiguration pendingConfig = null;

	/**
	 * The given listener, if not null, becomes the first entry; others are added through
	 * addListener.
	 */
	public WifiController(Context context, WifiStateListener listener) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectionInfo = wifiManager.getConnectionInfo();
		listeners = new ArrayList();
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * This method filters the List of ScanResult that are returned by a call to getScanResults() on a WifiManager instance.
	 * 
	 * @param flags
	 *            Bit 1 sorts the list by signal strength; bit 2 moves the
	 *            currently connected SSID to the front, if Wi-Fi is
	 *            connected. Without bit 2 or a connection, the sorted list
	 *            is returned.
	 * @param foundScanResults
	 */
	private List filterResults(int flags, List foundScanResults) {
		List sortedResults = new ArrayList();

		// A null or empty input gives null, so an empty scan leaves filteredResults null.
		if (foundScanResults == null || foundScanResults.size() == 0) {
			return null;
		}

		// Insertion sort by signal level, strongest first. A result whose SSID
		// is met before its place is found is skipped.
		if (1 == (flags & 0x00000001)) {
			// The first result seeds the list and is skipped on its own turn by the SSID match.
			// Example with levels -50, -70, -60: the list starts as [-50]; -70 is weaker than
			// every entry, so it is appended; -60 beats -70 and is inserted at index 1, giving
			// [-50, -60, -70].
			sortedResults.add(foundScanResults.get(0));
			for (ScanResult foundAp : (List<ScanResult>) foundScanResults) {
				for (int k = 0; k < sortedResults.size(); k++) {
					ScanResult sortedAp = (ScanResult) sortedResults.get(k);
					if (foundAp.SSID.equals(sortedAp.SSID)) {
						break;
					} else if (foundAp.level > sortedAp.level) {
						sortedResults.add(k, foundAp);
						break;
					} else if (foundAp.level == sortedAp.level) {
						// Ties go ahead of the existing entry, so among equal levels the later
						// result comes first.
						sortedResults.add(k, foundAp);
						break;
					} else if (k == sortedResults.size() - 1) {
						// After the append the loop reaches the new last entry, which is foundAp
						// itself, and stops on the SSID match.
						sortedResults.add(foundAp);
					}
				}
			}
		}

		if (2 == (flags & 0x00000002) && isWifiConnected()) {
			if (sortedResults.size() != 0) {
				// With bit 1 clear, sortedResults is empty and the caller's own list is reordered
				// in place and returned.
				foundScanResults = sortedResults;
			}
			WifiInfo conInfo = getCurrentConnectionInfo();
			if (conInfo != null) {
				for (ScanResult hotspot : (List<ScanResult>) foundScanResults) {
					// WifiInfo.getSSID wraps UTF-8 names in double quotes and ScanResult.SSID does
					// not, so the connection SSID goes through CommonUtils.removeQuotes before the
					// match.
					if (hotspot.SSID.equals(CommonUtils.removeQuotes(conInfo.getSSID(), 0))) {
						// Leaving the loop right after the remove and add keeps the iteration from
						// going on over a modified list.
						foundScanResults.remove(hotspot);
						foundScanResults.add(0, hotspot);
						break;
					}
				}
			}
		} else {
			// If bit 2 is clear or Wi-Fi is not connected, the sorted list is returned, and it is
			// empty when bit 1 was clear.
			foundScanResults = sortedResults;
		}

		return foundScanResults;
	}

	/**
	 * Check if the specified List<String> contains the specified SSID.
	 * 
	 * @param foundSsid
	 * @param ssidList
	 */
	private boolean containsSsid(String foundSsid, List ssidList) {
		// A null name or a null or empty list gives false; otherwise both names pass through
		// CommonUtils.removeQuotes before each comparison.
		if (ssidList != null && foundSsid != null && ssidList.size() != 0) {
			for (String ssid : (List<String>) ssidList) {
				ssid = CommonUtils.removeQuotes(ssid, 0);
				foundSsid = CommonUtils.removeQuotes(foundSsid, 0);
				if (foundSsid.equals(ssid)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Deduplication runs first so the insertion sort sees one AP per SSID; flags 3 asks for both
	 * the sort and the connected-first move.
	 */
	private List sortResults(List foundScanResults) {
		if (foundScanResults == null)
			return null;

		foundScanResults = removeDuplicateSsids(foundScanResults);

		foundScanResults = filterResults(0x00000003, foundScanResults);

		return foundScanResults;
	}

	/**
	 * Remove duplicate wireless networks. Leave only the strongest AP per SSID.
	 * 
	 * @param foundScanResults
	 */
	private List removeDuplicateSsids(final List foundScanResults) {
		boolean apFound;
		List unduplicatedResults = new ArrayList();

		// A null input gives an empty list, not null.
		if (foundScanResults != null) {
			for (int i = 0; i < foundScanResults.size(); i++) {
				apFound = true;
				for (int j = 0; j < unduplicatedResults.size(); j++) {
					if (((ScanResult) unduplicatedResults.get(j)).SSID.equals(((ScanResult) foundScanResults.get(i)).SSID)) {
						apFound = false;
						// A stronger duplicate replaces the kept one by removal and append, so it
						// moves to the end, and the later sort fixes the order. Example: A at -70,
						// B at -60, A at -50 gives [A -70], then [A -70, B -60], then [B -60, A
						// -50].
						if (((ScanResult) unduplicatedResults.get(j)).level < ((ScanResult) foundScanResults.get(i)).level) {
							unduplicatedResults.remove(j);
							unduplicatedResults.add((ScanResult) foundScanResults.get(i));
						}
						break;
					}
				}
				if (apFound) {
					unduplicatedResults.add((ScanResult) foundScanResults.get(i));
				}
			}
		}
		return unduplicatedResults;
	}

	/**
	 * Searches for an existing Wi-Fi configuration for ssid.
	 * 
	 * @param ssid
	 *            the SSID to match.
	 * 
	 * @return a WifiConfiguration object for the SSID if found, otherwise null
	 *         is returned.
	 */
	public WifiConfiguration findConfiguredNetwork(String ssid) {
		// getConfiguredNetworks can return null, for example while Wi-Fi is off. Saved SSIDs are
		// stored in double quotes, so ssid is wrapped before comparing.
		List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
		if (configuredNetworks != null) {
			for (WifiConfiguration config : configuredNetworks) {
				if (config.SSID.equals("\"" + ssid + "\"")) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * @param ssid
	 * @param password
	 * @param securityType
	 *            0 -- no password, open authentication; 1 -- WEP; 2 -- WPA;
	 *            3 -- WPA2.
	 */
	public WifiConfiguration createConfiguration(final String ssid,
			final String password, final int securityType) {
		WifiConfiguration wifiConfiguration = new WifiConfiguration();
		wifiConfiguration.allowedAuthAlgorithms.clear();
		wifiConfiguration.allowedGroupCiphers.clear();
		wifiConfiguration.allowedKeyManagement.clear();
		wifiConfiguration.allowedPairwiseCiphers.clear();
		wifiConfiguration.allowedProtocols.clear();

		// Uses the quoted form that findConfiguredNetwork matches against.
		wifiConfiguration.SSID = "\"" + ssid + "\"";
		// remove saved network information if it's already been configured in
		// the device.
		WifiConfiguration configuredNetwork = findConfiguredNetwork(ssid);
		// Any saved entry for the same SSID is removed first, so the new configuration replaces it
		// when connectToConfiguration adds it; its networkId is still -1.
		if (configuredNetwork != null) {
			wifiManager.removeNetwork(configuredNetwork.networkId);
		}

		// Types outside 0 to 3 leave only the SSID set, with no key-management bits.
		switch (securityType) {
		case 0:
			wifiConfiguration.wepKeys[0] = "\"\"";
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfiguration.wepTxKeyIndex = 0;
			break;
		// WEP: the password goes in key slot 0, the transmit key, with shared-key authentication.
		case 1:
			wifiConfiguration.hiddenSSID = true;
			wifiConfiguration.wepKeys[0] = "\"" + password + "\"";
			wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfiguration.wepTxKeyIndex = 0;
			break;
		// WPA and WPA2 get the same settings: a quoted pre-shared key with WPA_PSK and both TKIP
		// and CCMP ciphers.
		case 2:
		case 3:
			wifiConfiguration.preSharedKey = "\"" + password + "\"";
			wifiConfiguration.hiddenSSID = true;
			wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
			break;
		default:
			break;
		}
		return wifiConfiguration;
	}

	/**
	 * Connect to a configured network that is in range, or else to the first
	 * open network in range, skipping the SSIDs in ssidsToExclude.
	 * 
	 * @param ssidsToExclude
	 */
	public WifiNetwork connectAvailableNetwork(final List ssidsToExclude) {
		// Saved networks are tried first, in the order WifiManager returns them. The first one
		// that is not excluded and appears in the filtered scan is enabled and returned, even if a
		// stronger open network is in range.
		List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
		// Null filtered results, as before a scan or after a disconnect, give null and no
		// connection attempt.
		List resultList = getFilteredResults();

		WifiNetwork chosenNetwork = null;

		if (resultList != null) {
			if (configuredNetworks != null && configuredNetworks.size() > 0) {
				for (WifiConfiguration config : configuredNetworks) {
					String ssid = CommonUtils.removeQuotes(config.SSID, 0);
					if (!containsSsid(ssid, ssidsToExclude)) {
						for (ScanResult hotspot : (List<ScanResult>) resultList) {
							if (CommonUtils.removeQuotes(hotspot.SSID, 0).equals(
									CommonUtils.removeQuotes(config.SSID, 0))) {
								connectToConfiguration(config);
								CommonUtils.removeQuotes(config.BSSID, 0);
								// The returned network has fixed signal and security values and
								// state 1, and it also becomes currentNetwork.
								return currentNetwork = new WifiNetwork(ssid, config.BSSID, 4,
										0, 1, null);
							}
						}
					}
				}
			}

			// The fallback walks the filtered results in their order and joins the first open one
			// that is not excluded; the result is null if there is none.
			for (ScanResult hotspot : (List<ScanResult>) resultList) {
				String ssid = CommonUtils.removeQuotes(hotspot.SSID, 0);
				if (!containsSsid(ssid, ssidsToExclude)) {
					// only open networks can be joined without a password
					if (WifiNetwork.getSecurityTypeOf(hotspot.capabilities) == 0) {
						final int strength = WifiNetwork.calculateLevel(wifiManager, hotspot.level);
						// createAndConnect replaces any saved entry for this SSID with a new open
						// configuration.
						createAndConnect(ssid, null, 0);
						currentNetwork = chosenNetwork = new WifiNetwork(ssid, hotspot.BSSID, strength, 0,
								1, null);
						break;
					}
				}
			}
		}

		return chosenNetwork;
	}

	/**
	 * Both enabling and disabling clear currentNetwork; listeners get every state, including the
	 * intermediate ones.
	 */
	public void onWifiStateChanged(int newState) {
		if (newState == WifiManager.WIFI_STATE_DISABLED) {
			currentNetwork = null;
		} else if (newState == WifiManager.WIFI_STATE_ENABLED) {
			currentNetwork = null;
		}
		if (listeners != null) {
			for (WifiStateListener listener : (List<WifiStateListener>) listeners) {
				listener.onWifiStateChanged(newState);
			}
		}
	}

	/**
	 * DISCONNECTED drops all cached lists before rescanning, so getFilteredResults is null until
	 * the scan broadcast arrives.
	 */
	public void onNetworkStateChanged(NetworkInfo.State networkInfo) {
		if (networkInfo != null && networkInfo.equals(NetworkInfo.State.DISCONNECTED)) {
			scanResults = null;
			filteredResults = null;
			configuredNetworks = null;
			currentNetwork = null;
			startScan();
		} else if (networkInfo != null && networkInfo.equals(NetworkInfo.State.CONNECTED)) {
			// The rescan lets the next filtered list put the newly connected SSID in front.
			currentNetwork = null;
			startScan();
		} else if (networkInfo != null && networkInfo.equals(NetworkInfo.State.CONNECTING)) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				String name = CommonUtils.removeQuotes(wifiInfo.getSSID(), 0);
				String mac = CommonUtils.removeQuotes(wifiInfo.getBSSID(), 0);
				int strength = WifiNetwork.calculateLevel(wifiManager, wifiInfo.getRssi());
				// No capabilities string is available here, so the security type comes out as 0.
				int security = WifiNetwork.getSecurityTypeOf(null);
				currentNetwork = new WifiNetwork(name, mac, strength, security, 1, null);
			} else {
				currentNetwork = null;
			}
		}
		// Listeners are notified for every state, null included, after currentNetwork is updated.
		if (listeners != null) {
			for (WifiStateListener listener : (List<WifiStateListener>) listeners) {
				listener.onNetworkStateChanged(networkInfo);
			}
		}
	}

	public void connectToConfiguration(final WifiConfiguration wifiConfiguration) {
		// With true, enableNetwork also disables the other saved networks. The pending
		// configuration is kept only when enabling succeeds, and getPassword reads it. A saved
		// configuration is enabled by its id; only a new one (id -1) is added first.
		int networkId = wifiConfiguration.networkId != -1 ? wifiConfiguration.networkId : wifiManager.addNetwork(wifiConfiguration);
		boolean enabled = wifiManager.enableNetwork(networkId, true);
		if (enabled) {
			setPendingConfig(wifiConfiguration);
		}
	}
	
	public void setCurrentNetwork(WifiNetwork currentNetwork) {
		this.currentNetwork = currentNetwork;
	}

	/**
	 * Duplicates are kept, so a listener added twice is called twice and must be removed once for
	 * each addition.
	 */
	public void addListener(WifiStateListener listener) {
		if (listener != null) {
			if (listeners == null) {
				listeners = new ArrayList();
			}
			listeners.add(listener);
		}
	}

	public void removeListener(WifiStateListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}
	
	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}
	
	public void enableWifi() {
		if (!wifiManager.isWifiEnabled()){
			wifiManager.setWifiEnabled(true);
		}
	}

	//------------------------------------------- Receiver callbacks group ---------------------------------------------------
	public void notifyEstimateResult(final int result) {
		// Called by WiFiConnReceiver with the estimate broadcast's status; nothing is cached here.
		if (listeners != null) {
			for (WifiStateListener listener : (List<WifiStateListener>) listeners) {
				listener.onEstimateResult(result);
			}
		}
	}
	
	public void setPendingConfig(WifiConfiguration config) {
		pendingConfig = config;
	}
	/**
	 * createConfiguration first removes any saved entry for ssid and returns an unsaved
	 * configuration, so connectToConfiguration adds a new network before enabling it.
	 */
	public void createAndConnect(String ssid, String password, int securityType) {
		WifiConfiguration config = createConfiguration(ssid, password, securityType);
		connectToConfiguration(config);
	}
	
	/**
	 * Checks WPA_PSK first, then WPA_EAP or IEEE8021X, then a non-null first WEP key; anything
	 * else is reported as NONE.
	 */
	public String getSecurityType(WifiConfiguration wifiConfiguration) {
		String securityType = "NONE";
		if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			securityType = "WPA_PSK";
		} else if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			securityType = "WPA_EAP";
		} else if (wifiConfiguration.wepKeys[0] != null) {
			securityType = "WEP";
		}
		return securityType;
	}
	//------------------------------------------- Core Wi-Fi handlers group ---------------------------------------------------
	public void disableWifi() {
		if (wifiManager.isWifiEnabled()){
			wifiManager.setWifiEnabled(false);
		}
	}
	
	/**
	 * The device is disconnected after the removal whether or not this was the active network.
	 */
	public void removeNetwork(int networkId) {
		wifiManager.removeNetwork(networkId);
		wifiManager.disconnect();
	}
	
	/**
	 * Results arrive later through SCAN_RESULTS_AVAILABLE, which WiFiConnReceiver routes to
	 * onScanResultsAvailable.
	 */
	public void startScan() {
		wifiManager.startScan();
	}
	
	public void disableNetwork(int networkId) {
		wifiManager.disableNetwork(networkId);
		wifiManager.disconnect();
	}
	
	/**
	 * Handle scan results and notify the listeners.
	 */
	public void onScanResultsAvailable() {
		// Scans reported while Wi-Fi is off are ignored and leave the caches as they were.
		if (wifiManager.isWifiEnabled()) {
			scanResults = wifiManager.getScanResults();
			filteredResults = sortResults(scanResults);
			configuredNetworks = wifiManager.getConfiguredNetworks();
			// Listeners are called only after all three caches are refreshed, so they can read
			// getFilteredResults at once.
			if (listeners != null && wifiManager.isWifiEnabled()) {
				for (WifiStateListener listener : (List<WifiStateListener>) listeners) {
					listener.onScanResultsAvailable();
				}
			}
		}
	}
	
	/**
	 * Null unless ConnectivityManager reports Wi-Fi as connected, so callers get nothing while it
	 * is connecting.
	 */
	public WifiInfo getCurrentConnectionInfo() {
		if (!isWifiConnected()) {
			return null;
		} else {
			return wifiManager.getConnectionInfo();
		}
	}

	public boolean isWifiConnected() {
		NetworkInfo wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiState.isConnected(); // false while Wi-Fi is still CONNECTING
	}
	
	public NetworkInfo.State getState() {
		NetworkInfo wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiState.getState();
	}

	/**
	 * Both lists are null before the first scan and after DISCONNECTED, and the filtered one is
	 * also null after an empty scan.
	 */
	public List getScanResults() {
		return scanResults;
	}

	public List getFilteredResults() {
		return filteredResults;
	}

	/**
	 * Build a list of networks, ready to be displayed in the UI, of all networks that the system can see.
	 * State: -1 none, 1 connecting, 0 connected.
	 */
	public List buildNetworkList() {
		// Returns null when there are no filtered results. currentNetwork is cleared first and
		// then set to the last entry found connecting, so it stays null unless an SSID matches a
		// CONNECTING connection.
		List<WifiNetwork> networks = null;
		List results = getFilteredResults();

		currentNetwork = null;
		if (results != null) {
			networks = new ArrayList<WifiNetwork>();
			String connectedSsid = null;
			for (ScanResult hotspot : (List<ScanResult>) results) {
				// Don't include hidden SSIDs:
				String ssid = hotspot.SSID;
				// Entries with empty SSIDs are skipped, so the list can be shorter than the
				// filtered results.
				if (ssid == null || ssid.equals("")) {
					continue;
				}
				String mac = hotspot.BSSID;
				int strength = WifiNetwork.calculateLevel(wifiManager, hotspot.level);
				int security = WifiNetwork.getSecurityTypeOf(hotspot.capabilities);
				int state = -1;
				if (getState() == NetworkInfo.State.CONNECTING && wifiManager.getConnectionInfo() != null
						&& ssid.equals(CommonUtils.removeQuotes(wifiManager.getConnectionInfo().getSSID(), 0))) {
					state = 1;
				}
				if (isWifiConnected()) {
					WifiInfo connectedHotspot = getCurrentConnectionInfo();
					if (connectedHotspot != null) {
						CommonUtils.removeQuotes(connectedHotspot.getBSSID(), 0);
						connectedSsid = CommonUtils.removeQuotes(connectedHotspot.getSSID(), 0);
					}
					// This check runs after the connecting one, so a match here turns state 1 into
					// 0.
					if (ssid.equals(connectedSsid)) {
						state = 0;
					}
				}
				WifiNetwork network = new WifiNetwork(ssid, mac, strength, security, state, null);
				if (state == 1)
					currentNetwork = network;
				networks.add(network);
			}
		}
		return networks;
	}

	/**
	 * Security type of the saved configuration of the current connection, or
	 * null if none matches.
	 */
	public String getCurrentSecurityType() {
		WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
		if (currentWifiInfo == null) return null;
		
		List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
		if (networks != null) {
			for (WifiConfiguration network : networks) {
				String networkSsid = network.SSID.replace("\"", "");
				// Both the SSID, with all double quotes removed, and the networkId must match a
				// saved configuration.
				if (currentWifiInfo.getSSID().replace("\"", "").equals(networkSsid)
						&& currentWifiInfo.getNetworkId() == network.networkId) {
					return getSecurityType(network);
				}
			}
		}
		
		return null;
	}
	
	public int getCurrentFrequency() {
		// Returns -1 when there are no filtered results, Wi-Fi is not connected, or no result has
		// the connected SSID. Only the strongest AP per SSID is kept, so the frequency is that
		// AP's.
		List results = getFilteredResults();
		WifiInfo connectedHotspot = getCurrentConnectionInfo();
		String connectedSsid = null;

		if (results != null) {
			if (connectedHotspot != null) {
				CommonUtils.removeQuotes(connectedHotspot.getBSSID(), 0);
				connectedSsid = CommonUtils.removeQuotes(connectedHotspot.getSSID(), 0);
			}

			for (ScanResult hotspot : (List<ScanResult>) results) {
				// Don't include hidden SSIDs:
				String ssid = hotspot.SSID;
				if (ssid == null || ssid.equals("")) {
					continue;
				}
				String mac = hotspot.BSSID;
				if (ssid.equals(connectedSsid)) {
					return hotspot.frequency;
				}
			}
		}
		
		return -1;
	}
	
	public WifiNetwork getCurrentNetwork() {
		return currentNetwork;
	}
	
	public void clearPendingConfig() {
		pendingConfig = null;
	}
	
	public String getPassword() {
		String password = null;
		// Null without a pending configuration. WPA_PSK configurations return the pre-shared key,
		// and key management NONE with a first WEP key returns that key; both pass through
		// CommonUtils.removeQuotes.
		if (pendingConfig != null) {
			if (pendingConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
				password = CommonUtils.removeQuotes(pendingConfig.preSharedKey, 0);
			} else if (pendingConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE) && pendingConfig.wepKeys[0] != null) {
				password = CommonUtils.removeQuotes(pendingConfig.wepKeys[0], 0);
			}
		}

		return password;
	}
}
