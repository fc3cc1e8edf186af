/*
 * Shows the signed-in user's phone, nickname and gender from the shared UserManager. Its rows open
 * password change, the about page, the nickname and gender editors, and logout, and back buttons
 * close the page; every move goes through the host activity's performAction. Nickname and gender
 * edits are handed to NicknameEditListener and SettingsItemSelectListener, and the server replies
 * return to onResult. On success onResult refreshes the labels and UserDeviceDao; on failure it
 * copies the shown labels back into the user info. userStore is set in onCreate, and onCreateView
 * and onResult depend on it.
 */
package com.alsario.durianwireless.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.analytics.EventLogger;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.ResultCallback;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.view.DialogUtils;
import com.alsario.durianwireless.view.PopupDialog;
import com.alsario.durianwireless.view.SelectionCallback;
import com.alsario.sdk.http.AlsaRioHttpConstantData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户界面的 Fragment
 */
public class WiFiUserSettingsFragment extends BaseFragment implements
		View.OnClickListener, ResultCallback {
	private ImageView avatarView = null;
	/**
	 * Bitmap now shown in avatarView; it is recycled when setAvatar replaces it or when the view
	 * is destroyed.
	 */
	private Bitmap avatarBitmap = null;
	private TextView phoneText = null;
	private TextView nicknameText = null;
	private TextView genderText = null;

	private Dialog dialog = null;
	/**
	 * Package-visible so NicknameEditListener can write the nickname and send the update through
	 * it.
	 */
	UserManager userStore = null;

	/**
	 * Maps a server code or stored label to display text. "1" and 男 give 男, "2" and 女 give 女, Male
	 * and Female in any case come back unchanged, and null or anything else gives 保密. Example:
	 * "male" returns "male".
	 */
	private String toGenderLabel(String code) {
		String genderTips = "保密";
		if (code != null) {
			if ((code).equalsIgnoreCase("1")) {
				genderTips = "男";
			} else if ((code).equalsIgnoreCase("2")) {
				genderTips = "女";
			} else if ((code).equalsIgnoreCase("男")) {
				genderTips = "男";
			} else if ((code).equalsIgnoreCase("女")) {
				genderTips = "女";
			} else if ((code).equalsIgnoreCase("Male")) {
				genderTips = code;
			} else if ((code).equalsIgnoreCase("Female")) {
				genderTips = code;
			} else {
				genderTips = "保密";
			}
		}

		return genderTips;
	}

	/**
	 * Adapts the shared title bar for this page: it hides the switch, the connection list entry
	 * and the settings icon, and routes both back buttons to onClick. Needs rootView to be
	 * inflated first.
	 */
	private void setupTitleBar() {
		View switchButton = rootView.findViewById(R.id.wifin_onoff_switch);
		switchButton.setVisibility(View.GONE);

		View backBtn = rootView.findViewById(R.id.title_left_action_btn);

		View pageBackButton = rootView.findViewById(R.id.app_page_back);
		pageBackButton.setVisibility(View.VISIBLE);
		pageBackButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		View connListBtn = rootView.findViewById(R.id.wifi_conn_list_enterance);
		connListBtn.setVisibility(View.GONE);

		TextView contentText = (TextView) rootView
				.findViewById(R.id.title_text);
		contentText.setText("个人设置");

		View settingButton = rootView.findViewById(R.id.durian_settings_icon);
		settingButton.setVisibility(View.GONE);
	}

	/**
	 * Receives replies to updates sent with this fragment as callback; result 0 means success.
	 * Both handled types end the progress spinner.
	 */
	@Override
	public void onResult(int msgType, int result, String content, String other) {
		Log.d("theodore",
				"WiFiUserSettingsFragment--- onUserServerResult --- action:"
						+ msgType + ", resultCode: " + result);
		// Message type 10 answers the avatar change and only ends the spinner; type 6 answers the
		// profile change. Other types are ignored.
		if (msgType == 10) {
			hideProgress();
		} else if (msgType == 6) {
			hideProgress();
			if (result == 0) {
				showSnackBar(R.string.durian_settings_page_modify_succ,
						"CLOSE", 2000);

				// On success the new values are read back from the user info, which the edit
				// listeners filled in before sending.
				String nickName = userStore.getUserInfo().nickname;
				String gender = userStore.getUserInfo().gender;

				if (nickName != null) {
					nicknameText.setText(nickName);
				} else {
					nicknameText.setText("");
				}
				// A null gender shows 未知 here, while onCreateView shows 保密 for the same case.
				if (gender != null) {
					genderText.setText(toGenderLabel(gender));
				} else {
					genderText.setText("未知");
				}

				// Saves the new nickname and gender through UserDeviceDao under the user id as
				// text, passing null for the other two fields.
				int userId = userStore.getUserInfo().userId;
				UserDeviceDao.updateUserInfo(getActivity(), userId + "", null,
						nickName, gender, null);

				userStore.setPending(false);
			} else {
				Log.v("theodore",
						"WiFiUserSettingsFragmentonUserServerResult --- errorInfo: "
								+ other);

				// On failure the user info already holds the rejected value, so it is reset to
				// what the labels still show. Gender becomes the display label, such as 男 or 保密,
				// which toGenderLabel maps back to itself.
				String nickName = nicknameText.getText().toString();
				String genderLabel = genderText.getText().toString();

				userStore.getUserInfo().nickname = nickName;
				userStore.getUserInfo().gender = genderLabel;

				showSnackBar(R.string.durian_settings_page_modify_fail,
						"CLOSE", 2000);
			}
		}
	}

	/**
	 * Sets the new bitmap on the view before recycling the old one, so the view never draws a
	 * recycled bitmap. Before onCreateView has set avatarView, the call does nothing and the
	 * bitmap is not kept.
	 */
	public void setAvatar(Bitmap bitmap) {
		if (avatarView != null) {
			avatarView.setImageBitmap(bitmap);
			if (avatarBitmap != null) {
				avatarBitmap.recycle();
			}
			avatarBitmap = bitmap;
		}
	}

	/**
	 * Asks the host to close this page with action 1, the same action the back buttons send. It
	 * returns true, so the press counts as handled even with no activity attached.
	 */
	@Override
	public boolean handleBackPressed() {
		FragmentHostActivity hostActivity = (FragmentHostActivity) getActivity();
		if (hostActivity != null) {
			hostActivity.performAction(1, "WiFiUserSettingsFragment", null, 0);
		}
		return true;
	}

	/**
	 * Only starts the spinner; a later onResult of type 6 or 10 hides it.
	 */
	public void refreshView() {
		showProgress();
		return;
	}

	/**
	 * Dispatches clicks by view id. The password, about, nickname, gender and logout rows also log
	 * an event for page 20005 with their own item code; the avatar and back buttons log nothing.
	 */
	@Override
	public void onClick(View v) {
		FragmentHostActivity hostActivity = (FragmentHostActivity) getActivity();
		switch (v.getId()) {
		case R.id.header_portrait:
			// The host activity is cast to SelectionCallback, so it must implement it to receive
			// the dialog's choice.
			new PopupDialog(getActivity(), (SelectionCallback) getActivity()).showListDialog();
			break;
		case R.id.rl_setting_enter_modify_psw: {
			if (hostActivity != null) {
				hostActivity.performAction(0, "ModifyPswFragment", null, 0);
			}
			EventLogger.logEvent(getActivity(), "20005", "004");
		}
			break;
		case R.id.rl_setting_about_layout: {
			if (hostActivity != null) {
				Map<String, String> extras = new HashMap<String, String>();
				// The about page is the SDK server root plus a fixed path, opened in
				// WiFiWebViewFragment under the given title.
				extras.put("url",
						AlsaRioHttpConstantData.AlsaRio_SDK_SERVER
								+ "/statics/about/about.html");
				extras.put("title", "关于");
				hostActivity.performAction(0, "WiFiWebViewFragment", extras, 0);
			}
			EventLogger.logEvent(getActivity(), "20005", "006");
		}
			break;
		case R.id.rl_setting_edit_nickname: {
			// A label equal to 未填写 counts as no nickname, so the dialog opens without initial
			// text.
			String initialNickName = nicknameText.getText().toString();
			initialNickName = (initialNickName != null && !initialNickName
					.equals("未填写")) ? initialNickName : null;
			DialogUtils
					.showNicknameDialog(getActivity(), "昵称", initialNickName,
							"确认", "取消", new NicknameEditListener(this));
			EventLogger.logEvent(getActivity(), "20005", "002");
		}
			break;
		case R.id.rl_setting_edit_user_genders: {

			// Display labels and server values are read as two arrays and given together to the
			// selection listener.
			final String[] genderItems = getResources().getStringArray(
					R.array.alsario_user_genders_array);
			final String[] genderInServer = getResources().getStringArray(
					R.array.alsario_user_genders_in_server);

			DialogUtils.showListDialog(getActivity(), "性别", genderItems,
					new SettingsItemSelectListener(this, genderItems,
							genderInServer));
			EventLogger.logEvent(getActivity(), "20005", "003");
		}
			break;
		case R.id.rl_logout_layout: {
			if (hostActivity != null) {
				// Action 3 is sent with no target name or extras.
				hostActivity.performAction(3, null, null, 0);
			}
			EventLogger.logEvent(getActivity(), "20005", "005");
		}
			break;
		// Both title-bar back buttons end here and close the page the same way handleBackPressed
		// does.
		case R.id.app_page_back:
		case R.id.title_left_action_btn: {
			if (hostActivity != null) {
				hostActivity.performAction(1, "WiFiUserSettingsFragment", null, 0);
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Inflates the layout and sends the title bar and every row to onClick, then fills the labels
	 * from userStore. A null phone keeps the layout's text, a null nickname shows empty, and a
	 * null gender shows 保密 through toGenderLabel.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.alsario_app_user_setting_fragment,
				container, false);

		setupTitleBar();

		View logoutButton = rootView.findViewById(R.id.rl_logout_layout);
		logoutButton.setOnClickListener(this);

		View modifyPswButton = rootView
				.findViewById(R.id.rl_setting_enter_modify_psw);
		View editNickname = rootView.findViewById(R.id.rl_setting_edit_nickname);
		View editGender = rootView.findViewById(R.id.rl_setting_edit_user_genders);

		modifyPswButton.setOnClickListener(this);
		editNickname.setOnClickListener(this);
		editGender.setOnClickListener(this);

		View settings_about_layout = rootView
				.findViewById(R.id.rl_setting_about_layout);
		settings_about_layout.setOnClickListener(this);

		phoneText = (TextView) rootView.findViewById(R.id.setting_phone_textview);
		nicknameText = (TextView) rootView
				.findViewById(R.id.setting_nickname_textview);
		genderText = (TextView) rootView.findViewById(R.id.user_male_textview);
		avatarView = (ImageView) rootView.findViewById(R.id.header_portrait);
		avatarView.setOnClickListener(this);

		if (userStore.getUserInfo().phone != null)
			phoneText.setText(userStore.getUserInfo().phone);

		if (userStore.getUserInfo().nickname != null) {
			nicknameText.setText(userStore.getUserInfo().nickname);
		} else {
			nicknameText.setText("");
		}
		String gender = userStore.getUserInfo().gender;
		genderText.setText(toGenderLabel(gender));

		return rootView;
	}

	/**
	 * Gets the shared UserManager before any view exists, since onCreateView reads it without a
	 * null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userStore = UserManager.getInstance(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Recycles the avatar bitmap before the base teardown and clears the field, so it cannot be
	 * recycled a second time.
	 */
	@Override
	public void onDestroyView() {
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
		}
		avatarBitmap = null;
		super.onDestroyView();
	}

	/**
	 * Pairs with onPageStart in onResume, so the analytics agent times page 20005 only while the
	 * page is in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("20005");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("20005");
	}

}
