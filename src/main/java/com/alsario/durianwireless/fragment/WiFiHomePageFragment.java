/*
 * Runs the home tab: a Wi-Fi on/off switch, a Wi-Fi connection list that slides in and out, a
 * merchant header with logo and name, and an entry that opens a web page. onCreateView wires the
 * views and sends a merchant-info request, and onResume and the network callbacks send more
 * requests. onResult parses the JSON replies into the WifiSessionState singleton and the header.
 * Clicks on the list entry, the back icon or the title button toggle the list through
 * WifiConnController, first setting a start pose with applySwitchAnimationState and then playing
 * the matching animator list. onNetworkEstimateResult and onNetworkStateChanged use merchantName,
 * merchantLogo and userManager directly, so onCreate and onCreateView must have run first.
 */
package com.alsario.durianwireless.fragment;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity;
import com.alsario.durianwireless.analytics.EventLogger;
import com.alsario.durianwireless.app.AlsaRioClientApplication;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.Merchant;
import com.alsario.durianwireless.content.ProfileInfo;
import com.alsario.durianwireless.content.ResultCallback;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.content.WifiController;
import com.alsario.durianwireless.content.WifiSessionState;
import com.alsario.durianwireless.task.AnimUtils;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.task.FaceImageUtils;
import com.alsario.durianwireless.task.FileUtils;
import com.alsario.durianwireless.view.DurianDefaultSwitchView;
import com.alsario.durianwireless.view.WifiConnController;
import com.alsario.durianwireless.view.scrollview.OscillateScrollView;
import com.alsario.sdk.http.AlsaRioHttpConstantData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab fragment. It is the ResultCallback for both the merchant-info and boot-ad requests, so
 * onResult tells them apart by api. tabHost is the panel moved by the enter and exit animators;
 * when the no-argument constructor is used, it is the host's tab bar, found in onActivityCreated.
 */
public class WiFiHomePageFragment extends BaseFragment implements View.OnClickListener, ResultCallback {	
	/**
	 * Taken from the application's getClientState in onCreateView and read for isWifiConnected and
	 * isWifiEnabled. It stays null until the view exists.
	 */
	WifiController wifiController = null;
	private View tabHost = null;
	private ImageView wifiEnterIcon = null;
	private ImageView backIcon = null;
	/**
	 * Its checked state is copied from isWifiEnabled when the view is created. Afterwards
	 * updateSwitchState maps the states 0 to 3 onto its checked and enabled flags.
	 */
	DurianDefaultSwitchView onoffSwitch = null;
	private TextView titleText = null;
	/**
	 * Created in onCreateView, so every public entry point checks it for null first. Its getState
	 * value (0 or 1) decides whether a click hides or shows the list.
	 */
	private WifiConnController wifiConnList = null;
	
	private UserManager userManager = null;
	private TextView merchantName = null;
	private View schoolEntry = null;
	
	ImageView merchantLogo = null;
	/**
	 * Intrinsic pixel size of the default logo drawable, recorded in onCreateView.
	 */
	int logoWidth = 0;
	int logoHeight = 0;
	
	/**
	 * tabHost may be null here. onActivityCreated then looks it up in the host activity.
	 */
	public WiFiHomePageFragment(View tabHost){
		this.tabHost = tabHost;
	}
	
	public WiFiHomePageFragment(){
		this(null);
	}
	
	/**
	 * Sets the instant start pose for the toggle animation. State 0 is the pose the exit animators
	 * start from: enter icon transparent and edge-on, back icon opaque, switch untranslated. State
	 * 1 is the pose the enter animators start from, and also the resting pose while the list is
	 * hidden. Any other value leaves the views unchanged.
	 */
	private void applySwitchAnimationState(int state) {
		if (state == 0) {
			wifiEnterIcon.setAlpha(0.0f);
			wifiEnterIcon.setRotationX(90.0f);
			backIcon.setAlpha(1.0f);
			backIcon.setRotationX(180);
			onoffSwitch.getX();
			onoffSwitch.setTranslationX(0);
		} else if (state == 1) {
			wifiEnterIcon.setAlpha(1.0f);
			wifiEnterIcon.setRotationX(0);
			backIcon.setAlpha(0.0f);
			backIcon.setRotationX(0);
			onoffSwitch.getX();
			// In state 1 the switch is shifted by the dimen offset, and the exit animators pass
			// that same offset as their first switch argument.
			onoffSwitch.setTranslationX(getResources().getDimensionPixelOffset(R.dimen.durian_default_switch_trans_anim_offset));
		}
	}
	
	/**
	 * All parts run for 300 ms and are handed to playShowAnimators. tabHost must be non-null
	 * here. The panel's Y argument is its current translation plus its height, e.g. 0 + 400 px
	 * gives 400.
	 */
	private List buildEnterAnimators() {
		List animators = new ArrayList();
		int duration = 300;
		AnimatorSet moveIn = AnimUtils.animateTranslation(tabHost, tabHost.getTranslationX(), tabHost.getTranslationY() + tabHost.getHeight(), duration);
		AnimatorSet iconRotateIn = AnimUtils.rotate(wifiEnterIcon, 90, 0, duration);
		AnimatorSet iconAlphaIn = AnimUtils.animateAlpha(wifiEnterIcon, 0, duration);
		animators.add(moveIn);
		animators.add(iconRotateIn);
		animators.add(iconAlphaIn);
		AnimatorSet backRotateIn = AnimUtils.rotate(backIcon, 180, 0, duration);
		AnimatorSet backAlphaIn = AnimUtils.animateAlpha(backIcon, 1, duration);
		animators.add(backRotateIn);
		animators.add(backAlphaIn);
		AnimatorSet switchTransIn = AnimUtils.animateTranslation(onoffSwitch, 0, 0, duration);
		AnimatorSet switchAlphaIn = AnimUtils.animateAlpha(onoffSwitch, 1, duration);
		animators.add(switchTransIn);
		animators.add(switchAlphaIn);
		return animators;
	}
	
	/**
	 * Mirrors buildEnterAnimators and feeds playHideAnimators. Each part runs for 300 ms, and
	 * tabHost must be non-null. The panel's Y argument is its current translation minus its
	 * height, so a panel at 400 px with height 400 gets 0. The enter icon fades toward alpha 1 and
	 * the back icon toward 0.
	 */
	private List buildExitAnimators() {
		List animators = new ArrayList();
		int duration = 300;
		AnimatorSet moveOut = AnimUtils.animateTranslation(tabHost, tabHost.getTranslationX(), tabHost.getTranslationY() - tabHost.getHeight(), duration);
		AnimatorSet iconRotateOut = AnimUtils.rotate(wifiEnterIcon, 0, 0, duration);
		AnimatorSet iconAlphaOut = AnimUtils.animateAlpha(wifiEnterIcon, 1, duration);
		animators.add(moveOut);
		animators.add(iconRotateOut);
		animators.add(iconAlphaOut);
		AnimatorSet backRotateOut = AnimUtils.rotate(backIcon, 180, 0, duration);
		AnimatorSet backAlphaOut = AnimUtils.animateAlpha(backIcon, 0, duration);
		animators.add(backRotateOut);
		animators.add(backAlphaOut);
		AnimatorSet switchTransOut = AnimUtils.animateTranslation(onoffSwitch, getResources().getDimensionPixelOffset(R.dimen.durian_default_switch_trans_anim_offset), 0, duration);
		AnimatorSet switchAlphaOut = AnimUtils.animateAlpha(onoffSwitch, 0, duration);
		animators.add(switchTransOut);
		animators.add(switchAlphaOut);
		return animators;
	}
	
	/**
	 * Asks the application for the portal URL only when Wi-Fi is connected and the application
	 * context is an AlsaRioClientApplication.
	 */
	private void notifyAppState() {
		if (wifiController.isWifiConnected()) {
			if (getActivity().getApplicationContext() instanceof AlsaRioClientApplication) {
				((AlsaRioClientApplication)getActivity().getApplicationContext()).requestPortalUrl();
			}
		}
	}
	
	/**
	 * Maps the state onto the switch: it is checked for 2 and 3 and enabled for the odd states 1
	 * and 3. For example, 0 gives unchecked and disabled, and 2 gives checked and disabled. Other
	 * values leave the switch as it is but still reach updateHint, and nothing happens at all
	 * before the switch exists.
	 */
	public void updateSwitchState(int state) {
		if (onoffSwitch != null) {
	    	if (state == 1) {
	    		onoffSwitch.setChecked(false);
	    		onoffSwitch.setEnabled(true);
	    	} else if (state == 0) {
	    		onoffSwitch.setChecked(false);
	    		onoffSwitch.setEnabled(false);
	    	} else if (state == 3) {
	    		onoffSwitch.setChecked(true);
	    		onoffSwitch.setEnabled(true);
	    	} else if (state == 2) {
	    		onoffSwitch.setChecked(true);
	    		onoffSwitch.setEnabled(false);
	    	}
	    	
			if (wifiConnList != null) {
				wifiConnList.updateHint(state);
			}
		}
	}
	
	/**
	 * A non-zero errorCode or any other api is ignored. A JSONException is printed and stops the
	 * rest of that update, so the header and session stay as they were.
	 */
	@Override
	public void onResult(int api, int errorCode, String result, String reason) {
		// 8: merchant info, 11: boot advertisement
		if (api == 8) {
			if (errorCode == 0) {
				try {
					JSONObject resultObj = new JSONObject(result);
					Merchant merchantInfo = new Merchant();
					
					// Each absent key leaves its Merchant field null instead of failing the whole
					// parse.
					merchantInfo.id = resultObj.has("id") ? resultObj.getString("id") : null;
					merchantInfo.name = resultObj.has("name") ? resultObj.getString("name") : null;
					merchantInfo.star = resultObj.has("star") ? resultObj.getString("star") : null;
					merchantInfo.icon = resultObj.has("icon") ? resultObj.getString("icon") : null;
					merchantInfo.upCount = resultObj.has("up_count") ? resultObj.getString("up_count") : null;
					merchantInfo.downCount = resultObj.has("down_count") ? resultObj.getString("down_count") : null;
					merchantInfo.address = resultObj.has("address") ? resultObj.getString("address") : null;
					merchantInfo.phone = resultObj.has("phone") ? resultObj.getString("phone") : null;
					merchantInfo.discountId = resultObj.has("discount_id") ? resultObj.getString("discount_id") : null;
					
					// getString returns the list as JSON text, which is then parsed as an array.
					// An absent or empty list makes recommendList null rather than an empty list.
					String recommendArrayStr = resultObj.has("recommend_list") ? resultObj.getString("recommend_list") : null;
					if (!CommonUtils.isEmpty(recommendArrayStr)) {
						JSONArray recommendArray = new JSONArray(recommendArrayStr);
						List<ProfileInfo> recommendList = new ArrayList<ProfileInfo>();
						for (int i = 0; i < recommendArray.length(); i++) {
							ProfileInfo recommendInfo = new ProfileInfo();
							
							// Each element is cast to JSONObject. A non-object element throws
							// ClassCastException, which the JSONException handler does not catch.
							JSONObject recommendObj = (JSONObject)recommendArray.opt(i);
							// The r_ keys map in order onto key, label, info, text and note; a
							// missing key gives null.
							recommendInfo.key = recommendObj.has("r_id") ? recommendObj.getString("r_id") : null;
							recommendInfo.label = recommendObj.has("r_name") ? recommendObj.getString("r_name") : null;
							recommendInfo.info = recommendObj.has("r_star") ? recommendObj.getString("r_star") : null;

							recommendInfo.text = recommendObj.has("r_icon") ? recommendObj.getString("r_icon") : null;
							recommendInfo.note = recommendObj.has("r_intro") ? recommendObj.getString("r_intro") : null;
							recommendList.add(recommendInfo);
						}
						
						merchantInfo.recommendList = recommendList;
					} else {
						merchantInfo.recommendList = null;
					}
					
					if (merchantName != null) {
						merchantName.setText(merchantInfo.name);
					}
					Log.v("marlow", "WiFiHomePageFragment ---- MerchantInfo --- Thumb:" + merchantInfo.icon);
					// The session gets the merchant and is marked authorized. The logo is
					// downloaded only when the session reports its bitmap as recycled and an icon
					// value exists, so a live cached logo is kept. The default merchant icon
					// resource is passed for both resource arguments.
					WifiSessionState session = WifiSessionState.getInstance();
					session.portalInfo = merchantInfo;
					session.authorized = true;
					if (session.isBitmapRecycled()) {
						if (merchantInfo.icon != null) {
							userManager.downloadFaceImage(merchantInfo.icon, null, R.drawable.durian_merchant_icon_default, 
							R.drawable.durian_merchant_icon_default, new HomePageHeadImageListener(this));
						}
					}
				} catch (JSONException jsone) {
					jsone.printStackTrace();
				}
			}
		} else if (api == 11) {
			if (errorCode == 0) {
				try {
					JSONObject resultObj = new JSONObject(result);
					String imgUrlStr = resultObj.has("img") ? resultObj.getString("img") : null;
					// The delay is kept as a string and stored unparsed.
					String imgDelayStr = resultObj.has("seconds") ? resultObj.getString("seconds") : null;
					
					if (imgUrlStr != null) {
						// Compares the last path segment of the remote URL with that of the
						// welcome image found locally. The download starts only when
						// compareFileTimestamps returns 1, and the listener is given remoteName.
						String remoteName = FileUtils.getLastSegment(imgUrlStr);
						String localName = FaceImageUtils.findWelcomeImage(getActivity());
						localName = FileUtils.getLastSegment(localName);
						int change = FaceImageUtils.compareFileTimestamps(remoteName, localName);
						if (change == 1) {
							userManager.downloadFaceImage(imgUrlStr, null, 0, 0, new HomePageImageSaveListener(this, remoteName));
						}
					}
					
					if (imgDelayStr != null) {
						// commit writes the preference synchronously on the calling thread.
						getActivity().getSharedPreferences("commercial_client_pref", Context.MODE_PRIVATE)
						.edit().putString("welcome_countdown_second", imgDelayStr).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only a networkState of 2 fetches boot-ad info. The merchant name is cleared before each
	 * request so an old name is not shown while the reply is pending. When no address resolves,
	 * the same fixed id as in onCreateView is requested.
	 */
	public void onNetworkEstimateResult(int networkState, boolean isAlsario) {
		Log.v("teapot", "handleDurianNetworkEstimateResult --- networkStatus:" + networkState + " --- isAlsarioDevice:" + isAlsario);
		
		if (networkState == 2) {
			userManager.getBootADInfos(this);
		}
		
		if (isAlsario) {
			// The resolved address is used as the ap id for the merchant request.
			String apid = WifiSessionState.getInstance().resolveServerAddress(getActivity());
            if (apid != null) {
            	merchantName.setText("");
            	userManager.getMerchantInfo(apid, this);
            } else {
            	merchantName.setText("");
            	userManager.getMerchantInfo("FAT_AP_20151125c3e3dd9d-d294-4e04-84a3-34a501ed9019", this);
            }
		} else {
			merchantName.setText("");
			// Only the non-Alsario branch also resets the logo to the default image.
			merchantLogo.setImageResource(R.drawable.durian_merchant_icon_default_1);
			userManager.getMerchantInfo("FAT_AP_20151125c3e3dd9d-d294-4e04-84a3-34a501ed9019", this);
		}
		
    	if (wifiConnList != null) {
    		// The list gets both flags whichever branch ran above.
    		wifiConnList.setItemFlag(networkState, isAlsario);
    	}
	}
	
	/**
	 * state must be non-null, because equals is called on it. Only DISCONNECTED resets the logo
	 * and name and asks for merchant info with the fixed id, but every state is passed on to the
	 * list.
	 */
	public void onNetworkStateChanged(NetworkInfo.State state) {
		if (state.equals(NetworkInfo.State.DISCONNECTED)) {
			merchantLogo.setImageResource(R.drawable.durian_merchant_icon_default_1);
			merchantName.setText("");
			userManager.getMerchantInfo("FAT_AP_20151125c3e3dd9d-d294-4e04-84a3-34a501ed9019", this);
		}
		if (wifiConnList != null) {
			wifiConnList.onNetworkStateChanged(state);
		}
	}
	
	public void handleWifiInfo(String ssid) {
		if (wifiConnList != null) {
			wifiConnList.onAuthResult(ssid);
		}
	}
	
	/**
	 * Consumes the back press only while the list is shown (state 0), running the same hide
	 * sequence as the toggle in onClick. It leaves the activity's tint setting unchanged.
	 */
	@Override
	public boolean handleBackPressed() {
		boolean result = false;
		if (wifiConnList != null && wifiConnList.getState() == 0) {
			applySwitchAnimationState(0);
			wifiConnList.playHideAnimators(buildExitAnimators());
			result = true;
		}
		return result;
	}

	public void refreshWifiList() {
		if (wifiConnList != null) {
			wifiConnList.refresh();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so tabHost is filled in before any click can build animators
		// that read it.
		if (tabHost == null) {
			tabHost = getActivity().findViewById(R.id.tabHost);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The three ids share one toggle. The host must be a BaseActivity for the tint call, and a
		// list state other than 0 or 1 does nothing.
		switch (v.getId()) {
		case R.id.title_left_action_btn:
		case R.id.wifi_conn_list_enterance:
		case R.id.app_page_back:
			if (wifiConnList != null) {
				// state 0: list shown, state 1: list hidden
				if (wifiConnList.getState() == 0) {
					applySwitchAnimationState(0);
					wifiConnList.playHideAnimators(buildExitAnimators());
					((BaseActivity) getActivity()).setTintEnabled(true);
				} else if (wifiConnList.getState() == 1) {
					applySwitchAnimationState(1);
					wifiConnList.playShowAnimators(buildEnterAnimators());
					((BaseActivity) getActivity()).setTintEnabled(false);
					// The event is logged only when the list is being shown.
					EventLogger.logEvent(getActivity(), "10000", "002");
				}
			}
			break;
		case R.id.app_home_durian_school:
			// Opens the web view activity by class name, passing the school page under the SDK
			// server as the URL together with a fixed title.
			Intent intent = new Intent();
			intent.setClassName(getActivity(), "com.alsario.durianwireless.activity.AlsaRioWebViewActivity");
	   		intent.putExtra("webview_url", 
	   				AlsaRioHttpConstantData.AlsaRio_SDK_SERVER + "/statics/durianSchool/school.html");
	   		intent.putExtra("webview_title", "榴莲学堂");
	        startActivity(intent);
	        EventLogger.logEvent(getActivity(), "10000", "001");
			break;
		case R.id.durian_merchant_logo_icon:
			((FragmentHostActivity) getActivity()).performAction(2,
					"com.alsario.durianwireless.activity.AlsaRioMerchantInfoActivity", false, 0);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtained here so that onCreateView, which sends a request at its end, already has it.
		userManager = UserManager.getInstance(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.new_alsario_app_home_page_fragment, container,false);
		
		// The application context must be an AlsaRioClientApplication, or this cast throws.
		wifiController = ((AlsaRioClientApplication)getActivity().getApplicationContext()).getClientState();
		
		OscillateScrollView scrollView = (OscillateScrollView) rootView.findViewById(R.id.alsario_app_home_scroll_view);
		scrollView.setForbiddenScrollDirection(1);
		
		wifiEnterIcon = ((ImageView)rootView.findViewById(R.id.wifi_conn_list_enterance));
		wifiEnterIcon.setOnClickListener(this);
		backIcon = ((ImageView)rootView.findViewById(R.id.app_page_back));
		backIcon.setOnClickListener(this);
		rootView.findViewById(R.id.title_left_action_btn).setOnClickListener(this);
		onoffSwitch = ((DurianDefaultSwitchView)rootView.findViewById(R.id.wifin_onoff_switch));
		onoffSwitch.setSaveEnabled(false); //not save instance state
		
		if (wifiController.isWifiEnabled()) {
			onoffSwitch.setChecked(true);
		} else {
			onoffSwitch.setChecked(false);
		}
		
		onoffSwitch.setOnChangeListener(new HomePageSwitchListener(this));
		// Starts in the pose for the hidden list, matching the list's state-1 case.
		applySwitchAnimationState(1);
		
		schoolEntry = rootView.findViewById(R.id.app_home_durian_school);
		schoolEntry.setOnClickListener(this);
		
		merchantLogo = ((ImageView)rootView.findViewById(R.id.durian_merchant_logo_icon));
		merchantLogo.setOnClickListener(this);
		Drawable logoDefaultDrawable = getResources().getDrawable(R.drawable.durian_merchant_icon_default_1);
		logoWidth = logoDefaultDrawable.getIntrinsicWidth();
		logoHeight = logoDefaultDrawable.getIntrinsicHeight();
		
		WifiSessionState session = WifiSessionState.getInstance();
		// Reuses the session's cached logo if its bitmap is still usable. A recycled one is
		// cleared, so the session holds null.
		if (session.merchantLogo != null && !session.merchantLogo.isRecycled()) {
			merchantLogo.setImageBitmap(session.merchantLogo);
		} else {
			session.merchantLogo = null;
		}
		
		merchantName = ((TextView)rootView.findViewById(R.id.durian_merchant_name_textview));
		
		wifiConnList = new WifiConnController(getActivity(),
				rootView.findViewById(R.id.durian_wifi_conn_list), wifiController);
		wifiConnList.setup();
		
		// notifyAppState checks the connection again itself, so this outer check only skips the
		// call.
		if (wifiController.isWifiConnected()) {
			notifyAppState();
		}
		
		((AlsaRioClientApplication)getActivity().getApplicationContext()).setPortalLoaded(true);
		// The portal-loaded flag set just above is cleared again in onDestroyView. This fixed-id
		// request is sent on each view creation, and onResume, which follows it, sends another.
		userManager.getMerchantInfo("FAT_AP_20151125c3e3dd9d-d294-4e04-84a3-34a501ed9019", this);
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clears the portal-loaded flag that onCreateView set, so the flag is true only while this
	 * view exists.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((AlsaRioClientApplication)getActivity().getApplicationContext()).setPortalLoaded(false);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page that onResume started under the same page name.
		MobclickAgent.onPageEnd("10000");
	}

	@Override
	public void onResume() {
		super.onResume();
		// When connected, a resolved address is used as the ap id. Otherwise, or when nothing
		// resolves, the fixed id is requested.
		if (wifiController.isWifiConnected()) {
			String apid = WifiSessionState.getInstance().resolveServerAddress(getActivity());
            if (apid != null) {
            	userManager.getMerchantInfo(apid, this);
            } else {
            	userManager.getMerchantInfo("FAT_AP_20151125c3e3dd9d-d294-4e04-84a3-34a501ed9019", this);
            }
		} else {
			userManager.getMerchantInfo("FAT_AP_20151125c3e3dd9d-d294-4e04-84a3-34a501ed9019", this);
		}
		MobclickAgent.onPageStart("10000");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

}
