/*
 * Drives one list row that shows the current Wi-Fi connection. The row shows either a prompt, when
 * Wi-Fi is off or not connected, or the network's name, signal, security and status, plus an
 * action panel that slides down over a translucent backdrop. New WifiNetwork data enters through
 * setConnInfo, which merges it into the kept connInfo and redraws only when something changed.
 * setConnState and updateStatus turn a status code into labels, an image and the set of enabled
 * options. Expand and collapse share the state field: it becomes animating when an animation
 * starts and becomes expanded or collapsed only in onAnimationEnd, so toggle taps are ignored
 * while an animation runs.
 */
package com.alsario.durianwireless.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.app.AlsaRioClientApplication;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.WifiController;
import com.alsario.durianwireless.content.WifiNetwork;
import com.alsario.durianwireless.content.WifiSessionState;
import com.alsario.durianwireless.share.ShareHelper;
import com.alsario.durianwireless.task.AnimUtils;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.view.adapter.WifiListAdapter;
import com.rey.material.widget.ProgressView;

import java.util.List;

/**
 * The class implements both listeners itself, so every wired child view and both animators report
 * back to this one object.
 */
public class WifiItemView implements Animator.AnimatorListener, View.OnClickListener {
	private Context context=null;
	private View itemView = null;
	private View basicLayout = null;
	private View infoLayout = null;
	private View expandedLayout = null;
	private View noWifiLayout = null;
	private TextView noWifiText = null;
	/**
	 * The kept copy of the network on show. Null means no connection is shown; mergeConnInfo
	 * compares new data against it.
	 */
	private WifiNetwork connInfo = null;
	private TextView ssidText = null;
	private TextView statusText = null;
	private ImageView strengthImage = null;
	private ImageView securityImage = null;
	private ProgressView connProgress = null;
	private View expandArrow = null;
	private View translucentBackground = null;
	private ImageView statusImage;
	private TextView statusLabel;
	private View reauthenOption;
	private View disconnectOption;
	private View forgetOption;
	private View speedOption;
	private View shareOption;
	private View collapseArrow;
	private AnimatorSet expandAnimator = null;
	private AnimatorSet collapseAnimator = null;
	/**
	 * Distance in pixels by which the hidden panel is shifted up, read from a dimension resource.
	 */
	private int expandedHeight = 0;
	private WifiController connController = null;
	/**
	 * The three possible values of state. While it holds the animating value, the row tap in
	 * onClick neither expands nor collapses, and the backdrop and arrow taps do not collapse.
	 */
	private final int stateAnimating = 0;
	private final int stateExpanded = 1;
	private final int stateCollapsed = 2;
	private int state = stateCollapsed;

	/**
	 * initViews runs inside the constructor, so context and connController must already be set and
	 * connController must be non-null, because initViews queries it.
	 */
	public WifiItemView(Context context, View itemView, WifiController connController) {
		this.itemView = itemView;
		this.context = context;
		this.connController = connController;
		initViews(itemView);
	}

	/**
	 * Returns the first network whose state is not -1, or null if the list is empty or every state
	 * is -1. For example, states [-1, 0, 1] give the second entry. connList must not be null.
	 */
	public WifiNetwork findFirstValid(List<WifiNetwork> connList) {
		WifiNetwork foundNetwork = null;

		for (WifiNetwork clientNetwork : connList) {
			if(clientNetwork.getState() != -1) {
				foundNetwork = clientNetwork;
				break;
			}
		}

		return foundNetwork;
	}

	/**
	 * Passes the framework network id to the controller, and does nothing when the info is null.
	 */
	private void disableNetwork(WifiInfo connInfo) {
		if(connInfo != null) {
			int networkId = connInfo.getNetworkId();
			connController.disableNetwork(networkId);
		}
	}
	
	/**
	 * Same pattern as disableNetwork, but asks the controller to remove the network instead.
	 */
	private void forgetNetwork(WifiInfo connInfo) {
		if(connInfo != null) {
			int networkId = connInfo.getNetworkId();
			connController.removeNetwork(networkId);
		}
	}

	/**
	 * Looks up every child view, sends their clicks to this object and hides the panel above its
	 * slot. It then picks the first display: a disabled prompt when Wi-Fi is off, a tappable
	 * prompt when Wi-Fi is on but not connected, and otherwise the network held in
	 * WifiSessionState, if its ssid is non-empty.
	 */
	private void initViews(View parentView) {
		if(parentView != null) {
			basicLayout = parentView.findViewById(R.id.wifi_conn_item_basic_layout);

			noWifiLayout = parentView.findViewById(R.id.wifi_conn_item_no_wifi_layout);
			noWifiText = (TextView) parentView.findViewById(R.id.wifi_conn_item_no_wifi_text);
			noWifiLayout.setOnClickListener(this);

			infoLayout = parentView.findViewById(R.id.wifi_conn_item_info_layout);
			ssidText = (TextView) parentView.findViewById(R.id.item_tv_wifi_ssid);
			statusText = (TextView) parentView.findViewById(R.id.item_tv_wifi_conn_status);
			expandArrow = parentView.findViewById(R.id.item_selected_expand_arrow);
			strengthImage = (ImageView) parentView.findViewById(R.id.item_img_conn_strength);
			securityImage = (ImageView) parentView.findViewById(R.id.item_img_network_security);

			connProgress = (ProgressView) parentView.findViewById(R.id.item_progress_conning);

			infoLayout.setOnClickListener(this);

			translucentBackground = parentView.findViewById(R.id.wifi_translucent_gray_background);
			translucentBackground.setOnClickListener(this);

			expandedLayout = parentView.findViewById(R.id.wifi_conn_item_expanded_layout);
			expandedHeight = context.getResources().getDimensionPixelOffset(R.dimen.durian_conn_list_expanded_view_height);
			// expandedHeight must be read first, because resetTranslation shifts the panel up by
			// that amount.
			resetTranslation();

			statusImage = (ImageView) parentView.findViewById(R.id.durian_wifi_conn_status_img);
			statusLabel = (TextView) parentView.findViewById(R.id.durian_wifi_conn_status_text);

			reauthenOption = parentView.findViewById(R.id.durian_wifi_item_opts_reauthen);
			disconnectOption = parentView.findViewById(R.id.durian_wifi_item_opts_disconnect);
			forgetOption = parentView.findViewById(R.id.durian_wifi_item_opts_forget);
			speedOption = parentView.findViewById(R.id.durian_wifi_item_opts_speed);
			shareOption = parentView.findViewById(R.id.durian_wifi_item_opts_share);

			collapseArrow = parentView.findViewById(R.id.durian_wifi_item_expanded_collapse_arrow);

			reauthenOption.setOnClickListener(this);
			disconnectOption.setOnClickListener(this);
			forgetOption.setOnClickListener(this);
			speedOption.setOnClickListener(this);
			shareOption.setOnClickListener(this);
			collapseArrow.setOnClickListener(this);

			if(!connController.isWifiEnabled()) {
				showNoWifi(false);
			} else {
				if(!connController.isWifiConnected()) {
					showNoWifi(true);
				} else {
					WifiSessionState wifiSessionState = WifiSessionState.getInstance();
					if(!CommonUtils.isEmpty(wifiSessionState.ssid)) {
						// Quotes are stripped from the session's ssid before it is shown.
						String tempSSID = CommonUtils.removeQuotes(wifiSessionState.ssid, 0);				
						setConnInfo(new WifiNetwork(tempSSID, null, 3, 0, 0, null, wifiSessionState.estimateResult));
					}
				}
			}
		}
	}

	/**
	 * Sets an option tile's icon and label from its view id, shows or hides the tile's separator
	 * lines, then colors the tile and sets its enabled flag. The label written here is the text
	 * onClick compares to choose an action, so changing a label needs the matching change there.
	 * The disconnect tile's lines are left untouched, and the forget tile's right line is always
	 * made invisible.
	 */
	private void setOptionStyle(View optsItem, boolean enabled) {
		if(optsItem != null) {
			View lineUp = optsItem.findViewById(R.id.wifi_item_opts_seperate_line_top);
			View lineRight = optsItem.findViewById(R.id.wifi_item_opts_seperate_line_right);
			View lineDown = optsItem.findViewById(R.id.wifi_item_opts_seperate_line_bottom);
			View lineLeft = optsItem.findViewById(R.id.wifi_item_opts_seperate_line_left);

			ImageView iconView = (ImageView) optsItem.findViewById(R.id.wifi_item_opt_icon);
			TextView optsText = (TextView) optsItem.findViewById(R.id.wifi_item_opt_text);

			switch(optsItem.getId()) {
			case R.id.durian_wifi_item_opts_reauthen:
				iconView.setImageResource(R.drawable.durian_wifi_item_opt_authen_enable);
				optsText.setText("再次认证");

				if(enabled) {
					lineUp.setVisibility(View.VISIBLE);
					lineRight.setVisibility(View.VISIBLE);
					lineDown.setVisibility(View.VISIBLE);
				} else {
					lineUp.setVisibility(View.GONE);
					lineRight.setVisibility(View.VISIBLE);
					lineDown.setVisibility(View.GONE);
				}

				break;
			case R.id.durian_wifi_item_opts_disconnect:
				iconView.setImageResource(R.drawable.durian_wifi_item_opt_disconn_enable);
				optsText.setText("断开");

				break;
			case R.id.durian_wifi_item_opts_forget:
				lineRight.setVisibility(View.INVISIBLE);
				iconView.setImageResource(R.drawable.durian_wifi_item_opt_forget_enable);
				optsText.setText("忘记");

				break;
			case R.id.durian_wifi_item_opts_speed:

				lineLeft = optsItem.findViewById(R.id.wifi_item_opts_seperate_line_left);

				iconView.setImageResource(R.drawable.durian_wifi_item_opt_speed_enable);
				optsText.setText("测速");

				if(enabled) {
					lineUp.setVisibility(View.VISIBLE);
					lineRight.setVisibility(View.VISIBLE);
					lineDown.setVisibility(View.VISIBLE);
					lineLeft.setVisibility(View.VISIBLE);
				} else {
					lineUp.setVisibility(View.GONE);
					lineRight.setVisibility(View.VISIBLE);
					lineRight.setBackgroundColor(Color.WHITE);
					lineDown.setVisibility(View.GONE);
					lineLeft.setVisibility(View.GONE);
				}

				break;
			case R.id.durian_wifi_item_opts_share:
				iconView.setImageResource(R.drawable.durian_wifi_item_opt_share_enable);
				optsText.setText("分享");

				if(enabled) {
					lineUp.setVisibility(View.VISIBLE);
					lineRight.setVisibility(View.GONE);
					lineDown.setVisibility(View.VISIBLE);
					lineLeft.setVisibility(View.VISIBLE);
				} else {
					lineUp.setVisibility(View.GONE);
					lineRight.setVisibility(View.INVISIBLE);
					lineDown.setVisibility(View.GONE);
					lineLeft.setVisibility(View.GONE);
				}

				break;
			}

			iconView = (ImageView) optsItem.findViewById(R.id.wifi_item_opt_icon);
			View layout = optsItem.findViewById(R.id.wifi_item_opts_relative_layout);

			// Enabled tiles get a white background and a tinted icon. Disabled tiles get a grey
			// background and a white icon, and setEnabled(false) stops a tap on the tile from
			// reaching onClick.
			if(enabled) {
				layout.setBackgroundColor(Color.WHITE);
				iconView.setColorFilter(Color.parseColor("#FFC600"));
				optsItem.setEnabled(true);
			} else {
				optsItem.setEnabled(false);
				layout.setBackgroundColor(Color.parseColor("#CFCFCF"));
				iconView.setColorFilter(Color.WHITE);
			}
		}
	}

	/**
	 * validWifi true means Wi-Fi is on: the prompt becomes tappable, and a tap on it makes onClick
	 * try to connect. False shows a grey, disabled prompt. In both cases the info layout is
	 * hidden.
	 */
	private void showNoWifi(boolean validWifi) {
		infoLayout.setVisibility(View.GONE);
		noWifiLayout.setVisibility(View.VISIBLE);

		if(validWifi) {
			noWifiText.setText("点击连接免费WiFi");
			noWifiText.setTextColor(Color.parseColor("#F7C700"));
			noWifiLayout.setEnabled(true);
		} else {
			noWifiText.setText("请先打开WiFi");
			noWifiText.setTextColor(Color.parseColor("#C3C3C3"));
			noWifiLayout.setEnabled(false);
		}
	}

	/**
	 * Redraws the row from a network: the name, a signal icon chosen by WifiListAdapter, and a
	 * security icon shown unless security is 0. State 1 means connecting, so the arrow is hidden
	 * and the spinner runs. Any other state stops the spinner and passes the priority value, which
	 * carries the status code, to updateStatus.
	 */
	private void updateConnInfo(WifiNetwork connInfo) {
		if(connInfo != null) {
			String newSsid = connInfo.getSsid();
			int newSignal = connInfo.getSignalLevel();
			int newSecurity = connInfo.getSecurity();
			int curState = connInfo.getState();
			int curStatus = connInfo.getPriority();

			if(ssidText != null)
				ssidText.setText(newSsid);

			if(strengthImage != null) {
				strengthImage.setImageResource(WifiListAdapter.signalIconRes(newSignal));
				strengthImage.setColorFilter(Color.WHITE);
			}

			if(securityImage != null) {
				if(newSecurity == 0) {
					securityImage.setVisibility(View.INVISIBLE);
				} else {
					securityImage.setVisibility(View.VISIBLE);
					securityImage.setColorFilter(Color.WHITE);
				}
			}

			if(curState == 1) {
				if(expandArrow != null)
					expandArrow.setVisibility(View.GONE);

				if(connProgress != null) {
					connProgress.setVisibility(View.VISIBLE);
					connProgress.start();
				}

				if(statusText != null) {
					statusText.setText("正在连接....");
				}
			} else {		
				if(expandArrow != null)
					expandArrow.setVisibility(View.VISIBLE);

				if(connProgress != null) {
					connProgress.setVisibility(View.GONE);
					connProgress.stop();
				}

				updateStatus(curStatus);
			}
		}
	}

	/**
	 * Hides the panel at once by shifting it up its full height and marks the row collapsed; no
	 * animation runs.
	 */
	private void resetTranslation() {
		if(expandedLayout != null) {
			expandedLayout.setTranslationX(0);
			expandedLayout.setTranslationY(-expandedHeight);

			state = stateCollapsed;
		}
	}

	/**
	 * Animates the panel back to -expandedHeight together with the backdrop's alpha animation
	 * toward 0.2, in one set. The state becomes animating at once and becomes collapsed only in
	 * onAnimationEnd, which also hides the backdrop and brings back the arrow.
	 */
	public void collapse() {
		if(expandedLayout != null && state != stateCollapsed) {
			collapseAnimator = AnimUtils.animateTranslation(expandedLayout, 0, -expandedHeight, 300);		
			AnimatorSet alphaAnimator = AnimUtils.animateAlpha(translucentBackground, 0.2f, 300);

			collapseAnimator.addListener(this);
			collapseAnimator.playTogether(alphaAnimator);
			collapseAnimator.start();
			state = stateAnimating;
		}
	}
	
	/**
	 * The backdrop is made visible and the arrow hidden before the panel moves to translation 0,
	 * with the backdrop's alpha animating toward 1. The expanded state is set only in
	 * onAnimationEnd.
	 */
	public void expand() {
		if(expandedLayout != null && state != stateExpanded) {
			translucentBackground.setVisibility(View.VISIBLE);
			expandArrow.setVisibility(View.GONE);
			expandAnimator = AnimUtils.animateTranslation(expandedLayout, 0, 0, 300);
			AnimatorSet alphaAnimator = AnimUtils.animateAlpha(translucentBackground, 1.0f, 300);
			expandAnimator.addListener(this);
			expandAnimator.playTogether(alphaAnimator);
			expandAnimator.start();

			expandedLayout.setVisibility(View.VISIBLE);
			state = stateAnimating;
		}
	}

	/**
	 * Builds a network from the live connection's BSSID and the session's ssid and estimate.
	 * Returns null when Wi-Fi is not connected or the session has no ssid.
	 */
	private WifiNetwork createCurrentConnInfo() {
		WifiNetwork result = null;

		if(connController.isWifiConnected()) {
			WifiInfo wiFiInfo = connController.getCurrentConnectionInfo();
			WifiSessionState wifiSessionState = WifiSessionState.getInstance();

			if(!CommonUtils.isEmpty(wifiSessionState.ssid)) {
				String tempSSID = CommonUtils.removeQuotes(wifiSessionState.ssid, 0);
				result = new WifiNetwork(tempSSID, wiFiInfo.getBSSID(), 4, 0, 0, null, wifiSessionState.estimateResult);
			}
		}

		return result;
	}

	/**
	 * Returns whether the display needs a redraw. A null input changes nothing. When nothing is
	 * kept yet, or the new ssid is empty or different, a copy of the whole network is stored. With
	 * the same ssid, state, signal and security are updated one by one, and any change among them
	 * returns true. Priority is also updated there, but a change to priority alone returns false.
	 */
	private boolean mergeConnInfo(WifiNetwork newConInfo) {
		boolean statusUpdated = false;

		if(newConInfo == null) {
			statusUpdated = false;
		} else {

			if(this.connInfo == null) {
				this.connInfo = newConInfo.copy();
				statusUpdated = true;
			} else {

				String newSsid = newConInfo.getSsid();
				newConInfo.getExtra();

				if(CommonUtils.isEmpty(newSsid) || !newSsid.equals(this.connInfo.getSsid())) {
					this.connInfo = newConInfo.copy();
					statusUpdated = true;
				} else {

					newConInfo.getBssid();
					int newState = newConInfo.getState();
					int newSignal = newConInfo.getSignalLevel();
					int newSecurity = newConInfo.getSecurity();
					int newStatus = newConInfo.getPriority();
					
					statusUpdated = false;

					if(newState != this.connInfo.getState()) {						
						this.connInfo.setState(newState);
						statusUpdated = true;
					}

					if(newSignal != this.connInfo.getSignalLevel()) {
						this.connInfo.setSignalLevel(newSignal);
						statusUpdated = true;
					}

					if(newSecurity != this.connInfo.getSecurity()) {
						this.connInfo.setSecurity(newSecurity);
						statusUpdated = true;
					}

					// A new status of 10 is written only when the kept status is also 10, and then
					// the session's estimateResult is stored instead. For example, kept 0 and new 10
					// leaves 0. Any other new status is taken as is.
					if(newStatus != 10 || this.connInfo.getPriority() == 10) {
						if(newStatus == 10) {
							WifiSessionState wifiSessionState = WifiSessionState.getInstance();
							this.connInfo.setPriority(wifiSessionState.estimateResult);
						} else {
							this.connInfo.setPriority(newStatus);
						}
					}
				}
			}
		}

		return statusUpdated;
	}

	/**
	 * Maps a status code to the panel's image and labels and to the enabled options. Codes 1 and 2
	 * enable reauthentication, disconnect and forget. Code 0 enables every option except
	 * reauthentication. Code -1, and any code not listed, leaves only disconnect and forget
	 * enabled.
	 */
	private void updateStatus(int newStatus) {
		switch(newStatus) {
		case 1:
		case 2:
			statusImage.setImageResource(R.drawable.durian_wifi_conn_status_auth);
			statusLabel.setText("认证失败");
			statusText.setText("认证失败");

			setOptionStyle(reauthenOption, true);
			setOptionStyle(disconnectOption, true);
			setOptionStyle(forgetOption, true);
			setOptionStyle(speedOption, false);
			setOptionStyle(shareOption, false);

			break;
		case 0:
			statusImage.setImageResource(R.drawable.durian_wifi_conn_status_ok);
			statusLabel.setText("连接成功");
			statusText.setText("已连接");

			setOptionStyle(reauthenOption, false);
			setOptionStyle(disconnectOption, true);
			setOptionStyle(forgetOption, true);
			setOptionStyle(speedOption, true);
			setOptionStyle(shareOption, true);
			break;
		case -1:
			statusImage.setImageResource(R.drawable.durian_wifi_conn_status_err);
			statusLabel.setText("没有网络");
			statusText.setText("没有网络");

			setOptionStyle(reauthenOption, false);
			setOptionStyle(disconnectOption, true);
			setOptionStyle(forgetOption, true);
			setOptionStyle(speedOption, false);
			setOptionStyle(shareOption, false);

			break;
		default:
			statusImage.setImageResource(R.drawable.durian_wifi_conn_status_auth);
			statusLabel.setText("未检测网络");
			statusText.setText("已连接");

			setOptionStyle(reauthenOption, false);
			setOptionStyle(disconnectOption, true);
			setOptionStyle(forgetOption, true);
			setOptionStyle(speedOption, false);
			setOptionStyle(shareOption, false);

			break;
		}

		// Codes -1 and 10 also call notifyAppWifiChanged and clear the session's redirecting flag.
		// Code 10 can only arrive through updateConnInfo, because setConnState drops it.
		if(newStatus == -1 || newStatus == 10) {
			notifyAppWifiChanged();
			WifiSessionState wifiSessionState = WifiSessionState.getInstance();
			wifiSessionState.redirecting = false;
		}
	}

	/**
	 * Show connection state received from connection manager. 
	 */
	public void setConnState(int newConnState) {
		// When no network is kept, the live connection becomes the kept network, tagged with the
		// new code. A code is shown only when the kept network is not in state 1 and the code is
		// not 10. For example, code 0 arriving while connecting changes nothing on screen.
		if(connInfo == null) {
			WifiNetwork curConn = createCurrentConnInfo();
			if(curConn != null) {
				curConn.setPriority(newConnState);
				connInfo = curConn;
			}
		}

		if(connInfo != null) {
			if(connInfo.getState() != 1 && 
					newConnState != 10) {
				connInfo.setPriority(newConnState);
				updateStatus(newConnState);
			}
		}
	}

	/**
	 * Show connection info on the UI. 
	 */
	public void setConnInfo(WifiNetwork newConnInfo) {
		// A null network shows the prompt, which is tappable when Wi-Fi is enabled. Otherwise the
		// row switches to the info layout only when mergeConnInfo reports a change, so repeated
		// identical updates cause no redraw.
		if(newConnInfo == null) {
			showNoWifi(connController.isWifiEnabled());
		} else {
			if(mergeConnInfo(newConnInfo)) {
				updateConnInfo(connInfo);
				noWifiLayout.setVisibility(View.GONE);
				infoLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void notifyAppWifiChanged() {
		// Does nothing without a connection or when the application context is not
		// AlsaRioClientApplication.
		if(connController.isWifiConnected()) {
			Context appContext=context.getApplicationContext();
			if(appContext instanceof AlsaRioClientApplication) {
				((AlsaRioClientApplication) appContext).requestPortalUrl();
			}
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		//Do nothing.
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Tells expand from collapse by comparing identity with the stored animators, then clears
		// that reference and settles the state.
		if(animation == expandAnimator) {
			expandAnimator = null;
			state = stateExpanded;
			translucentBackground.setVisibility(View.VISIBLE);
		} else if(animation == collapseAnimator) {
			collapseAnimator = null;
			translucentBackground.setVisibility(View.GONE);
			expandArrow.setVisibility(View.VISIBLE);		
			state = stateCollapsed;
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		//Do nothing.
	}

	@Override
	public void onAnimationStart(Animator animation) {
		//Do nothing.
	}

	@Override
	public void onClick(View target) {
		switch(target.getId()) {
		case R.id.wifi_conn_item_no_wifi_layout:
			// Tries to join an available network. On success that network becomes the kept one,
			// set to state 1 so the row shows the connecting spinner; otherwise a short toast
			// appears.
			WifiNetwork foundNetwork = connController.connectAvailableNetwork(null);
			if(foundNetwork != null) {
				connInfo = foundNetwork;
				connInfo.setState(1);
				updateConnInfo(connInfo);
			} else {
				Context appContext=context.getApplicationContext();
				Toast.makeText(appContext, "暂无可用的免费WiFi", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.wifi_conn_item_info_layout:
			// Only a kept network in state 0 can open or close the panel from here.
			if(connInfo != null && connInfo.getState() == 0) {
				if(state == stateCollapsed) {
					expand();
				} else if(state == stateExpanded) {
					collapse();
				}
			}
			
			break;
		case R.id.wifi_translucent_gray_background:
		case R.id.durian_wifi_item_expanded_collapse_arrow:				
			if(state == stateExpanded) {
				collapse();
			}
			break;
		case R.id.wifi_item_opts_relative_layout:
		case R.id.durian_wifi_item_opts_reauthen:
		case R.id.durian_wifi_item_opts_disconnect:
		case R.id.durian_wifi_item_opts_forget:
		case R.id.durian_wifi_item_opts_speed:
		case R.id.durian_wifi_item_opts_share:
			// The action is chosen by the tile's label text, as set in setOptionStyle, not by its
			// id.
			TextView valView  =(TextView)target.findViewById(R.id.wifi_item_opt_text);
			if(valView != null && "再次认证".equals(valView.getText().toString())) {
				collapse();					
				// context must be a FragmentHostActivity here, because it is cast to one once the
				// application check passes.
				if(context != null && context.getApplicationContext() instanceof AlsaRioClientApplication) {
					// The login name, as the portal sign-in at connection uses it.
					String account = ((FragmentHostActivity) context).getLoginUsername();

					((AlsaRioClientApplication) context.getApplicationContext()).authenticate(account);
				}
			} else if(valView != null && "断开".equals(valView.getText().toString())) {
				collapse();
				// Disables the current network, then shows the prompt and drops the kept network,
				// so the next setConnInfo copies fresh data in.
				disableNetwork(connController.getCurrentConnectionInfo());
				
				showNoWifi(connController.isWifiEnabled());
				connInfo = null;
			} else if(valView != null && "忘记".equals(valView.getText().toString())) {
				collapse();		
				// The display is cleared before the controller is asked to remove the current
				// network.
				showNoWifi(connController.isWifiEnabled());
				connInfo = null;
				
				forgetNetwork(connController.getCurrentConnectionInfo());
			} else if(valView != null && "测速".equals(valView.getText().toString())) {
				// The speed screen opens only when context is a FragmentHostActivity; the panel
				// collapses either way.
				if(context instanceof FragmentHostActivity) {
					((FragmentHostActivity)context).performAction(2, "com.alsario.durianwireless.activity.AlsaRioSpeedActivity", false, 0);
				}
				collapse();		
			} else if(valView != null && "分享".equals(valView.getText().toString())) {	
				collapse();		
				// context must be an Activity here because of this cast.
				ShareHelper.showShareBoard((Activity)context, null, null);
			}
			break;
		}
	}

	/**
	 * WIFI_STATE_ENABLED shows the kept network, or the tappable prompt if none is kept. Any other
	 * state, including enabling or disabling, shows the disabled prompt, drops the kept network
	 * and collapses an open panel.
	 */
	public void onWifiStateChanged(int wifiState) {
		if(wifiState == WifiManager.WIFI_STATE_ENABLED) {
			if(connInfo == null) {
				showNoWifi(true);
			} else {
				infoLayout.setVisibility(View.VISIBLE);
				noWifiLayout.setVisibility(View.GONE);
			}
		} else {
			showNoWifi(false);
			connInfo = null;
			
			if(state == stateExpanded) {				
				collapse();
			}
		}
	}
}
