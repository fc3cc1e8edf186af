/*
 * Shows the signed-in user's profile page with nickname, avatar, experience progress bar, and
 * daily sign-in and share tiles. onCreateView wires the views, then refreshUserInfo fills them
 * from the shared UserManager cache. onResume asks the server for fresh user info while the
 * manager is loading and not pending, and every reply comes back through onResult, dispatched by
 * call tag. A tag-7 reply updates the views, the cached user info and the local user table, or
 * restores them from that table when the request failed; a successful tag-14 reply plays the
 * experience animation and requests user info again. The fragment owns the avatar bitmap and
 * recycles it when it is replaced and when the view is destroyed.
 */
package com.alsario.durianwireless.fragment;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.analytics.EventLogger;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.ResultCallback;
import com.alsario.durianwireless.content.SignInUtils;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.content.provider.UserAccount;
import com.alsario.durianwireless.share.ShareHelper;
import com.alsario.durianwireless.task.AnimUtils;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.task.FaceImageUtils;
import com.alsario.durianwireless.task.FileUtils;
import com.alsario.durianwireless.view.DurianRectArrowView;
import com.alsario.durianwireless.view.PopupDialog;
import com.alsario.durianwireless.view.SelectionCallback;
import com.rey.material.widget.ProgressView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiMineFragment extends BaseFragment
					implements View.OnClickListener, ResultCallback {

	private TextView nicknameView = null;
	private ImageView headerImage = null;
	/**
	 * Bitmap currently shown in headerImage. Each setter recycles the previous one only after the
	 * new bitmap is in place.
	 */
	private Bitmap avatarBitmap = null;
	private View notifyTooltip = null;
	/**
	 * True only between onCreateView and onDestroyView, so setUserVisibleHint prompts for login
	 * only once the view exists.
	 */
	private boolean viewCreated = false;
	private ProgressView expProgressBar = null;
	private DurianRectArrowView rectArrowView = null;
	/**
	 * Pixel width of the default display, read in onCreate and passed to every arrow-progress
	 * animation.
	 */
	private int screenWidth = 0;
	
	/**
	 * Shared instance from UserManager.getInstance. Its loading and pending flags decide in
	 * onResume whether user info is fetched again.
	 */
	UserManager userManager = null;
	
	/**
	 * Does nothing unless the host is known and not logged in. Otherwise it asks the host activity
	 * to open the login activity by class name with the given request code.
	 */
	private void loginForResult(int requestCode) {
		if (activity != null && !activity.isLoggedIn()) {// 登陆
			((FragmentHostActivity)getActivity()).performAction(2, 
					"com.alsario.durianwireless.activity.AlsaRioUserLoginActivity", false, requestCode);
		}
	}

	private void playExpAnimation(View expAddToast) {
		int start = 0;
		// Negative offset, so the toast rises by the configured dimension over the 1500 ms run.
		int end = - rootView.getResources().getDimensionPixelOffset(R.dimen.durian_mine_experience_anim_height);
		final int duartion = 1500; // ms
		if (expAddToast != null) {
			expAddToast.setVisibility(View.VISIBLE);
			// Resets position and opacity so a repeated sign-in restarts the toast from its
			// resting, fully visible state.
			expAddToast.setTranslationY(0);
			expAddToast.setAlpha(1);
			AnimatorSet transSet = AnimUtils.animateTranslation(expAddToast, start, end, duartion);
			AnimatorSet alphaSet = AnimUtils.animateAlpha(expAddToast, 0, 200);
			// The alpha set is delayed 400 ms and then joined to the translation set, so one start
			// call runs both.
			alphaSet.setStartDelay(400);
			transSet.playTogether(alphaSet);
			transSet.start();
		}
	}
	
	/**
	 * When parseLevel rejects expIdx (returns -1), the raw text goes straight into the arrow view
	 * and the level stays -1. A detected level-up is passed on with the level one lower than
	 * parsed; for example, expIdx parsing to 4 after a rise is animated with level 3.
	 */
	private void updateExpProgress(String oldLevel, String expIdx, String lowExp, String highExp, String expValue) {
		boolean levelRise = SignInUtils.isLevelUp(oldLevel, expIdx);
		int level = SignInUtils.parseLevel(expIdx);
		
		if (levelRise && level != -1) {
			level--;
		} else if (level != -1) {
			levelRise = false;
		} else {
			rectArrowView.setRectTextStr(expIdx);
			level = -1;
			levelRise = false;
		}
		
		// Returns before any parsing when a bound or the total is blank. Any arrow text set above
		// for an unparsable level stays shown.
		if (CommonUtils.isEmpty(lowExp) || CommonUtils.isEmpty(highExp) || CommonUtils.isEmpty(expValue)) {
			return;
		}
		
		// Integer.parseInt throws NumberFormatException on non-numeric text, and this method does
		// not catch it.
		int lowExpValue = lowExp == null ? 0 : Integer.parseInt(lowExp);
		int highExpValue = highExp == null ? 0 : Integer.parseInt(highExp);
		int currentExp = expValue == null ? 0 : Integer.parseInt(expValue);
		

		int percent = SignInUtils.calcPercent(currentExp, lowExpValue, highExpValue);
		// The bar's current fraction scaled to a percent, so 0.37 becomes 37 and the animation
		// starts where the bar already is.
		int fromPercent = (int) (expProgressBar.getProgress() * 100.0f);
		// Any computed percent of zero or less animates to 0.
		if (percent > 0) {
			SignInUtils.animateArrowProgress(expProgressBar, rectArrowView, fromPercent, percent, screenWidth, level, levelRise);
		} else {
			SignInUtils.animateArrowProgress(expProgressBar, rectArrowView, fromPercent, 0, screenWidth, level, levelRise);
		}
	}
	
	/**
	 * The label's enabled state is the guard onClick checks before sending a sign-in request.
	 */
	private void setSignInState(boolean canSignIn) {
		TextView chkBtn = (TextView) rootView.findViewById(R.id.durian_mine_sign_in)
				.findViewById(R.id.durian_mine_content_text);
		if (canSignIn) {
			chkBtn.setText("签到");
			chkBtn.setBackgroundResource(R.drawable.alsario_durian_rect_white_bg);
			chkBtn.setTextColor(chkBtn.getResources().getColor(R.color.alsario_primary_color));
			chkBtn.setEnabled(true);
		} else {
			chkBtn.setText("已签到");
			chkBtn.setBackgroundResource(R.drawable.alsario_durian_rect_gray_bg);
			chkBtn.setTextColor(Color.parseColor("#FFFFFF"));
			chkBtn.setEnabled(false);
		}
	}
	
	/**
	 * Needs rootView already inflated. It must run before refreshUserInfo, which writes to the
	 * views looked up here.
	 */
	private void initViews() {
		setupTitleBar();
		nicknameView = (TextView) rootView.findViewById(R.id.user_nickname_textview);
		notifyTooltip = rootView.findViewById(R.id.wifi_mine_page_notify_tooltip);
		headerImage = (ImageView) rootView.findViewById(R.id.header_portrait);
		headerImage.setOnClickListener(this);
		
		rootView.findViewById(R.id.durian_honor_medal_rl).setOnClickListener(this);
		((ImageView)rootView.findViewById(R.id.durian_hornor_medal_img)).setColorFilter(Color.parseColor("#FFFFFF"));
		
		rootView.findViewById(R.id.durian_mine_shop_track).setEnabled(false);
		
		// The sign-in and share tiles reuse the same child ids, so each icon and label lookup is
		// scoped to its own tile.
		View signInView = rootView.findViewById(R.id.durian_mine_sign_in);
		ImageView chkIcon = (ImageView)signInView.findViewById(R.id.durian_mine_content_icon);
		TextView chkLbl = (TextView) signInView.findViewById(R.id.durian_mine_content_text);
		chkIcon.setImageResource(R.drawable.durian_mine_content_sign_in);
		chkLbl.setText("签到");
		signInView.setOnClickListener(this);

		View shareView = rootView.findViewById(R.id.durian_mine_share);
		ImageView shareIcon = (ImageView)shareView.findViewById(R.id.durian_mine_content_icon);
		TextView shareLbl = (TextView) shareView.findViewById(R.id.durian_mine_content_text);
		shareIcon.setImageResource(R.drawable.durian_mine_content_share);
		shareLbl.setText("分享");
		shareView.setOnClickListener(this);

		
		expProgressBar = (ProgressView) rootView.findViewById(R.id.durian_exp_progress_bar);
		rectArrowView = (DurianRectArrowView) rootView.findViewById(R.id.durian_rect_arrow_view);

		// Starting at 0 makes the first progress update animate up from empty.
		expProgressBar.setProgress(0);
		expProgressBar.start();
	}
	
	/**
	 * When logged out, it clears the nickname and prompts for login only while the page is visible
	 * to the user. Otherwise it pushes the session to the manager once, shows the cached sign-in
	 * state and nickname, and draws progress from the cached level.
	 */
	private void refreshUserInfo() {
		if (activity != null && !activity.isLoggedIn()) {// 登陆
			nicknameView.setText("");
			if (getUserVisibleHint()) {
				loginForResult(300);
			}
		} else {
			int uid = activity.getLoginUserId();
			// Setting loading here, with pending still false, is what makes onResume fetch user
			// info from the server.
			if (userManager.isLoading() ==false) {
				String uname = activity.getLoginUsername();
				userManager.setSessionInfo(uname, "" + uid, null);
				userManager.setLoading(true);
			}

			setSignInState(SignInUtils.canSignInToday(getActivity(), ""+uid));
			
			if (userManager.getUserInfo().nickname != null) {
				nicknameView.setText(userManager.getUserInfo().nickname);
			} else {
				nicknameView.setText("");
			}
			// oldLevel is null, so this cached redraw never counts as a level-up.
			updateExpProgress(null, userManager.getUserInfo().level, userManager.getUserInfo().lowerExp, 
					userManager.getUserInfo().higherExp, userManager.getUserInfo().totalExp);
		}
	}

	/**
	 * Hides the switch, back and list-entrance controls. The right action button and the settings
	 * icon both lead to the same settings action in onClick.
	 */
	private void setupTitleBar() {
		rootView.findViewById(R.id.wifin_onoff_switch).setVisibility(View.GONE);
		rootView.findViewById(R.id.app_page_back).setVisibility(View.GONE);
		rootView.findViewById(R.id.wifi_conn_list_enterance).setVisibility(View.GONE);
		TextView titleTextView = (TextView) rootView.findViewById(R.id.title_text);
		titleTextView.setText("个人中心");
		
		View rightActionBtn = rootView.findViewById(R.id.title_right_action_btn);
		View settingsBtn = rootView.findViewById(R.id.durian_settings_icon);
		settingsBtn.setVisibility(View.VISIBLE);
		settingsBtn.setOnClickListener(this);
		
		rightActionBtn.setOnClickListener(this);
	}

	/**
	 * Uses the portrait path saved for the user id, or else searches for a face file by account
	 * name. A path found by that search is saved only if it decodes to a bitmap.
	 */
	private void loadAvatar() {
		if (activity != null && activity.isLoggedIn()) {// 已经登陆
			String accountName = activity.getLoginUsername();
			int userId = activity.getLoginUserId();
			String faceImgPath = activity.getHeadPortrait(""+userId);
			boolean needSave = false;
			if (faceImgPath == null) {
				faceImgPath = FaceImageUtils.findFaceFile(getActivity(), accountName);
				needSave = true;
			}

			Bitmap faceImg = FaceImageUtils.decodeBitmap(faceImgPath);
			if (faceImg != null && headerImage != null) {
				if (needSave) {
					activity.saveHeadPortrait(""+userId, faceImgPath);
				}
				headerImage.setImageBitmap(faceImg);
				if (avatarBitmap != null) {
					avatarBitmap.recycle();
				}
				avatarBitmap = faceImg;
			}
		}
	}
	
	/**
	 * Dispatches on callTag; replies with tags other than 7, 10, 14 and a failed 15 are only
	 * logged.
	 */
	@Override
	public void onResult(int callTag, int errCode,
			    	String result, String errInfo) {
		Log.d("durian_log", "WiFiMineFragment--- onUserServerResult --- action:"
								+ callTag + ", resultCode: " + errCode + " ---resultStrInfo: " + result);
		
		if (callTag == 7) {
			hideProgress();
			if (errCode == 0) { // result success
				try {
					JSONObject resultObj = new JSONObject(result);
					
					// Keys missing from the reply become null fields rather than errors.
					String nickname = resultObj.has("nickname") ? resultObj.getString("nickname") : null;
					String gender = resultObj.has("gender") ? resultObj.getString("gender") : null;
					String phoneNumber = resultObj.has("phone") ? resultObj.getString("phone") : null;
					String imgUrl = resultObj.has("face_info") ? resultObj.getString("face_info") : null;
					String lowExp = resultObj.has("lower_exp") ? resultObj.getString("lower_exp") : null;
					String highExp = resultObj.has("higher_exp") ? resultObj.getString("higher_exp") : null;
					String expIdx = resultObj.has("level") ? resultObj.getString("level") : null;
					String expValue = resultObj.has("total_exp") ? resultObj.getString("total_exp") : null;
					String oldphoneNumber = userManager.getUserInfo().phone;
					// The cached phone is replaced only when one was already cached and differs. A
					// null cached phone is left as it is.
					if (oldphoneNumber != null && !oldphoneNumber.equals(phoneNumber)) {
						userManager.getUserInfo().phone = phoneNumber;
					}

					if (imgUrl != null) {
						userManager.getUserInfo().faceInfo = imgUrl;
						// compareFileTimestamps compares the last path segments of the remote URL
						// and the local file. A result of 1 downloads the remote image into
						// headerImage, -1 uploads the local file through changeFaceInfo, and any
						// other value leaves both sides alone.
						String remoteId = FileUtils.getLastSegment(imgUrl);
						
						String localHeadPortrait = activity.getHeadPortrait(""+activity.getLoginUserId());
						String localId = FileUtils.getLastSegment(localHeadPortrait);
						
						int change = FaceImageUtils.compareFileTimestamps(remoteId, localId);
						if (change == 1) { //remote is bigger than local, download
							userManager.downloadFaceImage(imgUrl, headerImage, 0, 0, new MineAvatarListener(this, remoteId));
						} else if (change == -1) { // remote is small than local, change
							localHeadPortrait = activity.getHeadPortrait(""+activity.getLoginUserId());
							userManager.changeFaceInfo("" + userManager.getUserInfo().userId, localHeadPortrait, this);
						}
					} else {
						// When the reply has no face_info, the custom avatar is dropped and the
						// default logo is shown.
						if (avatarBitmap != null && !avatarBitmap.isRecycled()){
							avatarBitmap.recycle();
						}
						avatarBitmap = null;
						if (headerImage != null) {
							headerImage.setImageResource(R.drawable.durian_mine_logo_image);
						}
					}

					// Must run before setUserInfo, because the still-cached level is passed as
					// oldLevel to detect a level-up.
					updateExpProgress(userManager.getUserInfo().level, expIdx, lowExp, highExp, expValue);
					setSignInState(SignInUtils.canSignInToday(getActivity(), ""+userManager.getUserInfo().userId));
					
					userManager.setUserInfo(nickname, gender, imgUrl, lowExp, highExp, expValue, expIdx);
					// Pending true stops onResume from requesting again. The failure branch sets
					// it false so the next resume retries.
					userManager.setPending(true); // 不需要再读了
					
					if (nickname == null) {
						nicknameView.setText("");
					} else {
						nicknameView.setText(nickname);
					}
					
					// Update userinfo in User table
					int userId = userManager.getUserInfo().userId;
					// Persists the fetched profile so the failure branch can later restore it from
					// the local table.
					UserAccount userAccount = new UserAccount();
					userAccount.userId = "" + userManager.getUserInfo().userId;
					userAccount.telphone = phoneNumber;
					userAccount.nick = nickname;
					userAccount.faceInfo = imgUrl;
					userAccount.userLevel = expIdx;
					userAccount.levelMaxExp = highExp;
					userAccount.levelMinExp = lowExp;
					userAccount.totalExp = expValue;
					UserDeviceDao.updateUser(activity, userAccount);
					
					// Clears the tooltip that the failure branch shows.
					notifyTooltip.setVisibility(View.GONE);

				} catch (JSONException e) {
					// if result is not json
					showToast(R.string.durian_me_page_userinfo_pull_fail, 2000);
					Log.v("durian_log", "onUserServerResult --- getUserInfos failed for JSON parser : " + result);
					e.printStackTrace();
				}
			} else {
				Log.v("durian_log", "WiFiMineFragment" + "onUserServerResult --- errorInfo: " + errInfo);
				showToast(R.string.durian_me_page_userinfo_pull_fail, 2000);
				notifyTooltip.setVisibility(View.VISIBLE);

				/*read user info from db*/
				int userId = userManager.getUserInfo().userId;
				// A user id of -1 is looked up as null.
				UserAccount userAccount = UserDeviceDao.findUserById(activity, (userId == -1) ?  null : ""+userId);
				if (userAccount != null) {
					userManager.getUserInfo().phone = userAccount.telphone; //update the phone number in UserInfo, in case of modifying
					if (CommonUtils.isEmpty(userAccount.nick)) {
						nicknameView.setText("");
					} else {
						nicknameView.setText(userAccount.nick);
					}
					updateExpProgress(null, userAccount.userLevel, userAccount.levelMinExp, userAccount.levelMaxExp, userAccount.totalExp);
					
					userManager.getUserInfo().nickname = userAccount.nick; //nickname
					userManager.setUserInfo(userAccount.nick, userAccount.sex, userAccount.faceInfo, userAccount.levelMinExp,
							userAccount.levelMaxExp, userAccount.totalExp, userAccount.userLevel);
					userManager.setPending(false);
				}
			}
		} else if (callTag == 10) {
			// Moves the file named in a successful reply using the cached phone and user id. A
			// reply without fileName is ignored.
			hideProgress();
			if (errCode == 0) {
				try {
					JSONObject resultObj = new JSONObject(result);
					String fileName = resultObj.has("fileName") ?  resultObj.getString("fileName") : null;
					if (fileName != null) {
						FaceImageUtils.moveFaceFile(activity, fileName, 
								userManager.getUserInfo().phone, ""+userManager.getUserInfo().userId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.v("durian_log", "WiFiMineFragment" + "onUserServerResult --- errorInfo: " + errInfo);
			}
		}  else if (callTag == 14) {
			// On success it animates the experience gain, locks the button, records today's
			// sign-in locally, then re-requests user info so the level and progress refresh
			// through onResult.
			if (errCode == 0) {
				int userId = userManager.getUserInfo().userId;
				playExpAnimation(rootView.findViewById(R.id.durian_mine_signin_add_exp_text));
				setSignInState(false);
				SignInUtils.markSignedIn(activity, (userId == -1) ?  null : ""+userId);
				userManager.getUserInfos(userId == -1 ? null : (""+userId), this);
			} else if (errCode == -2 && errInfo != null && errInfo.equals("2008")) {
				showToast("今日已经签过到", Toast.LENGTH_SHORT);
				int userId = userManager.getUserInfo().userId;
				setSignInState(false);
				SignInUtils.markSignedIn(activity, (userId == -1) ?  null : ""+userId);
				
			} else {
				Log.v("durian_log", "WiFiMineFragment" + "onUserServerResult --- errorInfo: " + errInfo);
				showToast("签到失败", Toast.LENGTH_SHORT);
				// Any other failure re-enables the button so the user can retry.
				setSignInState(true);
			}
		} else if (callTag == 15 && errCode != 0) {
			Log.v("durian_log", "WiFiMineFragment" + "onUserServerResult --- errorInfo: " + errInfo);
		}
	}

	// refresh the avatar of mine
	public void setAvatarBitmap(Bitmap bitmap) {
		if (headerImage != null) {
			headerImage.setImageBitmap(bitmap);
			if (avatarBitmap != null) {
				avatarBitmap.recycle();
			}
			avatarBitmap = bitmap;
		}
	}
	
	@Override
	public boolean handleBackPressed() {
		// Returning false leaves back handling to the host.
		return false;
	}
	
	public void reload() {
		showProgress();
	}

	@Override
	public void onClick(View v) {
		FragmentHostActivity activity = (FragmentHostActivity) getActivity();
		switch (v.getId()) {
		case R.id.header_portrait:
			 // Casts the host to SelectionCallback, so the host activity must implement it or this
			 // click throws ClassCastException.
			 new PopupDialog(getActivity(), (SelectionCallback)getActivity()).showListDialog();
	         EventLogger.logEvent(getActivity(), "20004", "001");
	         break;
	         
		case R.id.title_right_action_btn:
		case R.id.durian_settings_icon:
			EventLogger.logEvent(getActivity(), "20004", "001");
			if (activity != null) {
				activity.performAction(2, 
						"com.alsario.durianwireless.activity.AlsaRioUserPersonalSettingsActivity", false, 0);
			}
			break;
		case R.id.durian_mine_sign_in:
			TextView chkLbl = (TextView) rootView.findViewById(R.id.durian_mine_sign_in)
					.findViewById(R.id.durian_mine_content_text);
			// Only an enabled label sends the request, so taps after signing in, or while the
			// label is disabled, do nothing.
			if (chkLbl.isEnabled()) {
				int userId = userManager.getUserInfo().userId;
				userManager.addUserExp(userId, "2", "5", this);
			}
			break;
		case R.id.durian_mine_share:
			ShareHelper.buildShareAction(getActivity(), new MineShareListener(this), null);
			break;
		case R.id.durian_honor_medal_rl:
			if (activity != null) {
				Intent it = new Intent();
				it.setClassName(activity, "com.alsario.durianwireless.activity.AlsaRioHonorMedalMapsActivity");
				// The target activity receives statusbar_hide=true as an extra.
				it.putExtra("statusbar_hide", true);
				startActivity(it);
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both fields are set here, before onCreateView and onResume read them.
		userManager = UserManager.getInstance(getActivity());
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.alsario_app_mine_fragment_new, container, false);
		initViews();
		refreshUserInfo();
		String ver = CommonUtils.getVersionName(getActivity());
		
		TextView vTxt = (TextView)rootView.findViewById(R.id.durian_version_text);
		// Shows the app's version name after a fixed prefix.
		vTxt.setText("sdk_4.0.0_app_"+ver);
		
		viewCreated = true;
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// headerImage is nulled below so setAvatarBitmap and loadAvatar skip their work until the
		// view is recreated.
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
		}
		headerImage = null;
		viewCreated = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("20004");
	}
	
	@Override
	public void onResume() {
		// Fetches only when refreshUserInfo has marked the manager as loading and no successful
		// fetch has set pending.
		if (true == userManager.isLoading() && userManager.isPending() == false) {
			int userId = userManager.getUserInfo().userId;
			userManager.getUserInfos(userId == -1 ? null : ""+userId, this);
			showProgress();
		}
		
		loadAvatar();
		
		MobclickAgent.onPageStart("20004");
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.v("durian_log", "aabbcc ---mine---onstart ---enter : " + getUserVisibleHint());
	}
	
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		// Each time the page becomes visible after its view exists, a logged-out user is sent to
		// login.
		if (visible == true && viewCreated == true) {
			loginForResult(300);
		}
	}
}
