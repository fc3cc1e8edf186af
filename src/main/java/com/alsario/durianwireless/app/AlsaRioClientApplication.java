/*
 * Application object that sets up crash handling, the user manager, share platforms, a Wi-Fi
 * controller and an SDK manager at start, then starts the app's background service. It receives
 * SDK results itself: an authentication result updates the shared WifiSessionState and records the
 * device, and a portal URL result becomes an estimate code that may trigger an automatic login.
 * Each result is then forwarded to the registered screen when it can take it. Screens register
 * with setResultListener and clear themselves with removeResultListener.
 */
package com.alsario.durianwireless.app;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.content.WifiController;
import com.alsario.durianwireless.content.WifiSessionState;
import com.alsario.durianwireless.share.ShareHelper;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.sdk.crashcaught.AppExceptionHandler;
import com.alsario.sdk.manager.SDKExcuteResult;
import com.alsario.sdk.manager.SDKManager;
import com.alsario.sdk.manager.SDKManagerAction;
import com.alsario.sdk.tools.CommonMethodUtils;

import java.io.File;
import java.util.Map;

public class AlsaRioClientApplication extends Application implements SDKExcuteResult{
	/**
	 * Absolute path of AlsaRio/Durian on external storage, or null when storage was not mounted at
	 * start.
	 */
	private String durianDirectory = null;
	private WifiController clientState = null;
	private SDKManager sdkManager = null;

	/**
	 * The one screen that gets forwarded SDK results; null when none is registered.
	 */
	private BaseActivity resultListener = null;

	/**
	 * Changed only through setPortalLoaded; autoLogin reads it to decide whether to open the login
	 * screen.
	 */
	private boolean portalLoaded = false;

	@Override
	public void onCreate() {
		super.onCreate();

		AppExceptionHandler crashHandler = AppExceptionHandler.getInstance();

		crashHandler.init(getApplicationContext());

		UserManager accountManager = UserManager.getInstance(getApplicationContext());

		createDurianDirectory();

		ShareHelper.configurePlatforms();

		// Its current connection info is read each time an SDK result updates the session or
		// records a device.
		clientState = new WifiController(this, null);
		// This application is passed as the result callback, so SDK results arrive in
		// SDKExcuteResult below.
		sdkManager = new SDKManager(this, this);

		Intent serviceIntent = new Intent("com.alsario.durianwireless.Durian.Service");
		// Setting the package makes the action-based intent explicit, which Android requires for
		// starting a service since version 5.0.
		serviceIntent.setPackage(getPackageName());
		this.startService(serviceIntent);
	}

	private void createDurianDirectory() {
		String state = Environment.getExternalStorageState();
		// When external storage is not mounted, nothing is created and durianDirectory stays null.
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			// the external storage is mounted.
			File sdRoot = Environment.getExternalStorageDirectory();
			String root = sdRoot.getPath();
			String alsarioPath = root + File.separator + "AlsaRio";
			File alsarioDir = new File(alsarioPath);
			if(!alsarioDir.exists()) {
				// The parent is made first because mkdir creates only the last path element.
				alsarioDir.mkdir();
			}

			String durainPath = root + File.separator + "AlsaRio" + File.separator + "Durian";
			File durianDir = new File(durainPath);
			if(!durianDir.exists()) {
				durianDir.mkdir();
			}
			durianDirectory = durianDir.getAbsolutePath();
		}

	}

	/**
	 * With both a stored username and user id it authenticates through the SDK; otherwise, while
	 * the app is in the foreground and the portal is marked loaded, it opens the login screen with
	 * cache_action 100.
	 */
	private void autoLogin() {
		SharedPreferences prefs = getSharedPreferences("commercial_client_pref", MODE_PRIVATE);
		String username = prefs.getString("login_username", null);
		int userId = prefs.getInt("login_userid", -1);

		// -1 is the default returned when no user id was stored.
		if(username != null && userId != -1) {
			((AlsaRioClientApplication)this.getApplicationContext()).authenticate(username);
		} else {
			boolean portalUrlloaded = ((AlsaRioClientApplication)this.getApplicationContext()).isPortalLoaded();
			if(CommonUtils.isAppInForeground(this) && portalUrlloaded) {
				Intent intent = new Intent();
				intent.putExtra("cache_action", 100);
				intent.setClassName(this, "com.alsario.durianwireless.activity.AlsaRioUserLoginActivity");
				// Needed because the start comes from the application context, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}

	}

	@Override
	public void SDKExcuteResult(SDKManagerAction action, String resultJson) {
		Log.v("Jandrel", "SDKExcuteResult action : " + action + " ---- resultJson : " + resultJson);
		if(SDKManagerAction.SDK_AUTHEN.equals(action)) {


			Map<String, String> map = CommonMethodUtils.parseAuthenResultJson(resultJson);
			// Success needs a parsed map whose Result is the string "0".
			if(map != null && map.containsKey("Result") && "0".equals(map.get("Result"))) {
				// authen request success
				String messageCode = map.get("MessageCode");
				// A successful reply carrying this one message code gets no session update and no
				// device record.
				if( messageCode == null || !messageCode.equals("8675584") ) {
					WifiSessionState wifiSessionState = WifiSessionState.getInstance();
					wifiSessionState.updateFromParams(clientState.getCurrentConnectionInfo(), map);
					String durianId = null;
					if(map.containsKey("dev_id")) {
						durianId = map.get("dev_id");
					}
					UserDeviceDao.addDeviceInfo(this.getApplicationContext(), clientState.getCurrentConnectionInfo(),
							durianId);
				}
			} else {
				// On failure, the device is recorded only while Wi-Fi is on and connected and a
				// portal redirect is in progress.
				if(!clientState.isWifiEnabled() || !clientState.isWifiConnected() || !WifiSessionState.getInstance().redirecting) {
					return;
				}
				if(map != null && map.containsKey("dev_id")) {
					String durianId = null;
					if(map.containsKey("dev_id")) {
						durianId = map.get("dev_id");
					}
					UserDeviceDao.addDeviceInfo(this.getApplicationContext(), clientState.getCurrentConnectionInfo(),
							durianId);
				}
			}
		} else if(SDKManagerAction.SDK_GET_PORTAL_URL.equals(action)) {
			Map<String, String> map = CommonMethodUtils.parseAuthenResultJson(resultJson);
			int ret;
			// ret becomes the estimate code: 0 for success with one specific message code, 1 for
			// success otherwise, 2 for another specific message code without success, -1 for
			// anything else. For example, Result "0" with a portalURL gives 1.
			if(map != null && map.containsKey("Result") && "0".equals(map.get("Result"))) {
				// request success
				String messageCode = map.get("MessageCode");
				if( messageCode != null && messageCode.equals("8544512") ) {
					ret = 0;
				} else {
					String portalUrl = null;
					if(map.containsKey("portalURL")) {
						portalUrl = map.get("portalURL");
					}
					WifiSessionState wifiSessionState = WifiSessionState.getInstance();
					wifiSessionState.updateFromUrl(clientState.getCurrentConnectionInfo(), portalUrl);
					// auto login after portalUrl is loaded succssfully!
					if(wifiSessionState != null && !wifiSessionState.redirecting) {
						wifiSessionState.redirecting = true;
						autoLogin();
						ret = 1;
					} else {
						ret = 1;
					}
				}
			} else if(map != null && map.containsKey("MessageCode") && map.get("MessageCode").equals("8544768")) {
				ret = 2;
			} else {
				ret = -1;
			}
			// Stored on the shared session before the tab manager screen hears of it, so both see
			// the same code.
			WifiSessionState.getInstance().estimateResult = ret;
			if(resultListener != null && resultListener instanceof AlsaRioClientTabManagerActivity) {
				((AlsaRioClientTabManagerActivity)resultListener).onEstimateResult(ret);
			}
		}

		// Runs for every action after the handling above; a tab manager screen gets onSdkResult
		// instead of the generic callback.
		if(resultListener != null && resultListener instanceof AlsaRioClientTabManagerActivity) {
			((AlsaRioClientTabManagerActivity)resultListener).onSdkResult(action, resultJson);
		} else if(resultListener instanceof SDKExcuteResult) {
			((SDKExcuteResult)resultListener).SDKExcuteResult(action, resultJson);
		}
	}


	/**
	 * The WifiController created in onCreate; null before then.
	 */
	public WifiController getClientState() {
		return clientState;
	}


	public void setResultListener(BaseActivity resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * Clears the listener only while it is still this one, so a screen started since keeps its place.
	 */
	public void removeResultListener(BaseActivity resultListener) {
		if (this.resultListener == resultListener) {
			this.resultListener = null;
		}
	}

	public void authenticate(String userName) {
		if(sdkManager != null) {
			// Sends the username with a fixed version string; does nothing before onCreate has
			// created the SDK manager.
			sdkManager.excuteAction(SDKManagerAction.SDK_AUTHEN, userName, "1.0.1");
		}
	}

	public void setPortalLoaded(boolean portalLoaded) {
		this.portalLoaded = portalLoaded;
	}

	public SDKManager getSdkManager() {
		return this.sdkManager;
	}

	public void requestPortalUrl() {
		if(sdkManager != null) {
			// The reply comes back later in SDKExcuteResult as SDK_GET_PORTAL_URL.
			sdkManager.excuteAction(SDKManagerAction.SDK_GET_PORTAL_URL, "");
		}
	}


	/**
	 * Null when external storage was not mounted at start.
	 */
	public String getDurianDirectory() {
		return durianDirectory;
	}


	public boolean isPortalLoaded() {
		return portalLoaded;
	}

}
