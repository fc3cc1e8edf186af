/*
 * Base activity that sets up the window, keeps login state in a private preferences file, and
 * turns the back key into a press-twice-to-exit gesture for the two tab activities. onCreate reads
 * the statusbar_hide extra, then either goes full screen or, on KitKat and newer allowed models,
 * makes the bars translucent and tints them. setTheme applies the same test, so the theme matches
 * the window flags. The prefs field is opened at the end of onCreate and is read by the login and
 * portrait helpers, so those helpers work only after onCreate.
 */
package com.alsario.durianwireless.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.activity.AlsaRioClientTabActivity;
import com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.task.CommonUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: BaseActivity
 * @Description: Activity基类
 */
public class BaseActivity extends ActionBarActivity{
	
	/**
	 * Null until onCreate opens the commercial_client_pref file. Login keys: login_username,
	 * login_userid (-1 means none), logoff_last_time, login_latest_time and auto_login_interval.
	 */
	public SharedPreferences prefs = null;
	
	private SystemBarTintManager tintManager = null;
	/**
	 * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
	 * finishes the activity.
	 */
	private long lastBackPressTime = 0L;
    protected UMShareAPI shareApi = null;
    private boolean statusBarHidden = false;
    private boolean tintEnabled = true;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if(intent != null){
			// With no intent the field keeps false, so the tinted-bar branch is taken.
			statusBarHidden = intent.getBooleanExtra("statusbar_hide", false);
		}
		
		if(statusBarHidden){
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		}else{
		    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
		    	 if(CommonUtils.isModelAllowed(Build.MODEL.toString())){
		    		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    		 tintManager = new SystemBarTintManager(this);
		    		 tintManager.setStatusBarTintEnabled(true);
		    		 tintManager.setNavigationBarTintEnabled(true);
		    		 // tintManager is created only in this branch, so setTintColorHex and
		    		 // setTintColorRes do nothing when the status bar is hidden, below KitKat or
		    		 // on a model that is not allowed.
		    		 tintManager.setTintColor(getResources().getColor(R.color.alsario_primary_color));
		    		 // The window now reaches under the bars, so its content starts below the tint.
		    		 SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
		    		 getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, config.getPixelInsetTop(false), config.getPixelInsetRight(), config.getPixelInsetBottom());
		    	 }
		    }
		}
		
		prefs = getSharedPreferences("commercial_client_pref", Context.MODE_PRIVATE);
		MobclickAgent.openActivityDurationTrack(false);
	}
	
	@Override
	public void setTheme(int resid) {
		// Uses the same test as the tint branch of onCreate. Until onCreate has read the intent,
		// statusBarHidden is still false.
		if(!statusBarHidden && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && CommonUtils.isModelAllowed(Build.MODEL.toString()))
			super.setTheme(R.style.AppThemeUperKitKat);
		else
			super.setTheme(resid);
	}

	public void setTintEnabled(boolean enabled){
		tintEnabled = enabled;
	}
	
	public void setTintColorHex(String color){
		if(tintManager != null){
			tintManager.setTintColor(Color.parseColor(color));   
		}
	}
	
	public void setTintColorRes(int colorId){
		if(tintManager != null){
			tintManager.setTintColor(getResources().getColor(colorId));    
		}
	}

	public boolean isLoggedIn(){
		String loginUserName = prefs.getString("login_username", null);
		int loginUserId = prefs.getInt("login_userid", -1);
		// Both a name and a user id other than -1 are needed, so the logoff path, which resets
		// only the id to -1, makes this false while hasLoginName stays true.
		if (loginUserName != null && loginUserId != -1) {
			return true;
		}
		return false;
	}
	
	public boolean hasLoginName(){
		String loginUserName = prefs.getString("login_username", null);
		if(loginUserName != null)return true;
		return false;
	}
	
	public boolean isLoggedOffLastTime(){
		return prefs.getBoolean("logoff_last_time", false);
	}
	
	public String getLoginUsername(){
		return prefs.getString("login_username", null);
	}
	
	public int getLoginUserId(){
		return prefs.getInt("login_userid", -1);
	}
	
	public boolean isAutoLoginValid(){
		if(!hasLoginName())return false;
		if(isLoggedOffLastTime())return false;
		String strLoginTime = prefs.getString("login_latest_time", null);
		if(strLoginTime == null)return false;
		
		// 自动登录有效期，按天计
		String interval = prefs.getString("auto_login_interval", "7");
		int autoLoginInterval = 7; 
		// A value that is not a number makes parseInt throw NumberFormatException out of this
		// method.
		if(interval != null)autoLoginInterval = (Integer.parseInt(interval));
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		try {
			Date loginDate = sdf.parse(strLoginTime);
			long lInterval = (curDate.getTime() - loginDate.getTime());
			// The age is compared in minutes. With interval 7 the limit is 7*24*60 = 10080, so a
			// login 3 days ago (4320 min) is valid and one 8 days ago (11520 min) is not. A login
			// time in the future gives a non-positive difference and is rejected.
			if(lInterval > 0 && (lInterval/60000) < (autoLoginInterval*24*60)){
				return true;		
			}
		} catch (ParseException e) {
			// An unparsable stored time falls through to false.
			e.printStackTrace();
		}
		
		return false;
	}
	
	public void saveLoginInfo(String username, String strUserId){
		 SharedPreferences.Editor edit = prefs.edit();
		 edit.putString("login_username", username);
		 // A null id is stored as -1, which isLoggedIn treats as logged out. A non-numeric id
		 // throws before commit, so nothing is written.
		 int userId = Integer.parseInt(strUserId != null ? strUserId : "-1");
		 edit.putInt("login_userid", userId);
		 edit.commit();
	}

	public void saveHeadPortrait(String username, String filePath){
		 SharedPreferences.Editor edit = prefs.edit();
		 edit.putString("user_head_portrait_" + username, filePath);
		 edit.commit();
	}
	
	public String getHeadPortrait(String username){
		return prefs.getString("user_head_portrait_" + username, null);
	}
	
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below so the analytics agent sees each period the activity
        // is in front.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN 
				&& (this instanceof AlsaRioClientTabActivity || this instanceof AlsaRioClientTabManagerActivity)) {
			// The tab activity may consume back itself. Only if handleBack returns false does the
			// exit logic run.
			if (!(this instanceof AlsaRioClientTabActivity) || !((AlsaRioClientTabActivity)this).handleBack()) {
				// For the tab manager with its home page in front, the press is consumed and
				// nothing else happens.
				if (!(this instanceof AlsaRioClientTabManagerActivity) || !((AlsaRioClientTabManagerActivity)this).isHomePageAtFront()) {
					long curms = System.currentTimeMillis();
					// Example: a press at t=0 shows the toast and stores 0. A press at t=1500 is
					// within 2000 ms and exits, while one at t=2500 shows the toast again and
					// becomes the new reference.
					if(curms - lastBackPressTime > 2000){
						Toast.makeText(getApplicationContext(), R.string.durian_mark_press_again_to_exit, Toast.LENGTH_SHORT).show();
						lastBackPressTime = curms;
					}else{
						// Clears the pending flag on the shared user manager before the activity
						// ends.
						UserManager.getInstance(this).setPending(false);
						finish();
					}
				}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
