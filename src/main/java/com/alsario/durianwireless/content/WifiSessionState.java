package com.alsario.durianwireless.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;

import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.sdk.tools.CommonMethodUtils;

import java.util.Map;

/**
 * Functional singleton object that holds the session state, carrying all the
 * important information about the connection session. Aside from state, it
 * provides a method for obtaining a session-specific server address.
 */
public class WifiSessionState {

	/**
	 * Created lazily on the first getInstance call and shared from then on.
	 */
	private static WifiSessionState instance = null;

	// actual session state
	public boolean valid = false; //确保此类的信息是同一个对象的信息，即如果wifi网络已经更换，需要更新里面所有的信息
	public String ssid;
	public String bssid;
	public String extraInfo;
	public String devId;
	public String platformCode;
	public String logoffUrl;
	public String token;
	public String thirdToken;
	public String accountId;
	public String acName;
	public String portalUrl ;
	public boolean connected;
	public Merchant portalInfo;
	public boolean authorized;
	public boolean redirecting;
	public int estimateResult;
	public ContentPlaceholder profile;
	public Bitmap merchantLogo;

	//Singleton 
	public static WifiSessionState getInstance() {
		if (instance == null) {
			instance = new WifiSessionState();
			// reset must run here: it sets estimateResult to 10, which a bare constructor would leave at
			// 0.
			instance.reset();
		}
		return instance;
	}

	/**
	 * Prefers the current session's devId, then the ID stored for bssid, otherwise null. If the
	 * session is not valid and nothing is stored for bssid, this returns null even when devId is
	 * set.
	 */
	public String resolveServerAddress(final Context context) {
		String savedAddress = UserDeviceDao.getDeviceId(context, bssid);
		if (valid || !CommonUtils.isEmpty(savedAddress)) {
			// the dev_id of the current session takes precedence
			if (!CommonUtils.isEmpty(devId))
				savedAddress = devId;
			
			if (!CommonUtils.isEmpty(savedAddress))
				return savedAddress;
		}
		return null;
	}

	public void reset() {
		valid = false;
		ssid = null;
		bssid = null;
		extraInfo = null;
		devId = null; 
		platformCode = null;
		logoffUrl = null;
		token = null;
		thirdToken = null;
		accountId = null;
		acName = null;
		connected = false;
		portalInfo = null;
		authorized = false;
		redirecting = false;
		estimateResult = 10;
		profile = null;
		portalUrl = null;
		// recycle frees the pixel memory, so an old captcha Bitmap must not be drawn after reset.
		if (merchantLogo != null) {
			merchantLogo.recycle();
			merchantLogo = null;
		}
	}

	/**
	 * A null WifiInfo clears the whole session. A different SSID/BSSID pair wipes every field
	 * before the new values are stored, so nothing from the previous network survives. devId and
	 * acName are overwritten even when the URL lacks them.
	 */
	public void updateFromUrl(final WifiInfo wifiInfo, final String extraInfo) {
		if (wifiInfo == null) {
			clear();
		} else {
			followNetwork(wifiInfo);

			String devId = CommonMethodUtils.getNeedParamsFromUrl(extraInfo, "dev_id=");

			String acName = CommonMethodUtils.getNeedParamsFromUrl(extraInfo, "ac_name=");
			valid = true;
			this.devId = devId;
			this.acName = acName;
		}
	}

	/**
	 * A null map leaves the session untouched. Each missing key sets its field to null, and each
	 * value present must be a String or the cast throws ClassCastException.
	 */
	public void updateFromParams(final WifiInfo wifiInfo, final Map paramsMap) {
		if (paramsMap != null) {
			if (wifiInfo == null) {
				instance.clear();
			} else {
				followNetwork(wifiInfo);

				String devId = paramsMap.containsKey("dev_id") ? (String) paramsMap.get("dev_id") : null;
				String platformCode = paramsMap.containsKey("platform_code") ? (String) paramsMap.get("platform_code") : null;
				String acName = paramsMap.containsKey("ac_name") ? (String) paramsMap.get("ac_name") : null;
				String logoffUrl = paramsMap.containsKey("logoffUrl") ? (String) paramsMap.get("logoffUrl") : null;
				String token = paramsMap.containsKey("token") ? (String) paramsMap.get("token") : null;
				String thridToken = paramsMap.containsKey("thirdToken") ? (String) paramsMap.get("thirdToken") : null;
				String accountId = paramsMap.containsKey("accountId")?(String)paramsMap.get("accountId"):null;
				String portalUrl = paramsMap.containsKey("portalUrl")? (String)paramsMap.get("portalUrl"):null;
				
				valid = true;
				this.devId = devId;
				this.acName = acName;
				this.platformCode = platformCode;
				this.acName = acName;
				this.token = token;
				this.thirdToken = thridToken;
				this.logoffUrl = logoffUrl;
				this.portalUrl = portalUrl;
				this.accountId = accountId;
			}
		}
	}

	/**
	 * A network other than the session's starts a new session there, holding only its SSID and
	 * BSSID; the session's own network keeps everything.
	 */
	public void followNetwork(final WifiInfo wifiInfo) {
		if (!isSameNetwork(wifiInfo)) {
			reset();
			ssid = wifiInfo.getSSID();
			bssid = wifiInfo.getBSSID();
		}
	}

	/**
	 * Both SSID and BSSID must match. A null from WifiInfo never matches, so such a network is
	 * always treated as new.
	 */
	public boolean isSameNetwork(final WifiInfo wifiInfo) {
		if (wifiInfo != null) {
			final String firstSsid = wifiInfo.getSSID();
			final String firstBssid = wifiInfo.getBSSID();
			if (firstSsid != null && firstSsid.equals(ssid)
					&& firstBssid != null && firstBssid.equals(bssid)) {
				return true;
			}
		}
		return false;
	}

	public void clear() {
		reset();
	}

	/**
	 * Check if the Bitmap is missing or recycled. Drops the reference if it
	 * is already recycled.
	 * 
	 * @return true if missing or recycled, otherwise false
	 */
	public boolean isBitmapRecycled() {
		boolean recycle = true;
		if ((merchantLogo == null) || merchantLogo.isRecycled()) {
			if (merchantLogo != null) {
				merchantLogo = null;
			}
		} else {
			recycle = false;
		}

		return recycle;
	}
}
