/*
 * Activity that hosts one visible fragment at a time in R.id.fragment_container and routes
 * navigation requests from its fragments. Fragments call performAction with an integer type: 0
 * shows a fragment by name, 1 goes back, 2 starts an activity by class name and 3 logs off and
 * opens the login screen. switchFragment puts each shown fragment on the back stack and sets
 * currentFragment, which goBack and onBackPressed read. onCreate must run first, since it sets up
 * the layout, the snack bar fragments fetch through getSnackBar, and the fragment manager.
 */
package com.alsario.durianwireless.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.fragment.WiFiFindBackPswFragment;
import com.alsario.durianwireless.fragment.WiFiModifyPswFragment;
import com.alsario.durianwireless.fragment.WiFiRegisterUserFragment;
import com.alsario.durianwireless.fragment.WiFiUserLoginFragment;
import com.alsario.durianwireless.fragment.WiFiWebViewFragment;
import com.rey.material.widget.SnackBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: FragmentHostActivity
 * @Description: Fragment宿主Activity
 */
public class FragmentHostActivity extends BaseActivity{
	
	protected FragmentManager fragmentManager = null;
	protected ArrayList fragmentStack = null;
	/**
	 * Set by switchFragment, hideAndShowFragment and goBack. onBackPressed casts it to
	 * BaseFragment, so every fragment shown here must extend BaseFragment.
	 */
	protected Fragment currentFragment = null;
	private SnackBar snackBar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentStack = new ArrayList();
		// The layout must be set before the snack bar is looked up on the next line.
		setContentView(R.layout.alsario_app_fragment_layout);
		snackBar = (SnackBar)findViewById(R.id.alsario_snackBar);
		fragmentManager = getSupportFragmentManager();
	}
	
	@Override 
	public void onBackPressed() {
		// The fragment gets the first chance to handle back. goBack runs only when there is no
		// current fragment or it returns false.
		if( currentFragment == null || !((BaseFragment)currentFragment).handleBackPressed()){
			goBack();
		}
	}
	
	/**
	 * @Title: goBack 
	 * @Description: 返回页面
	 * @return void
	 */
	private void goBack(){
		int count = getSupportFragmentManager().getBackStackEntryCount();
		// Each switchFragment call adds one back-stack entry, including the first fragment, so
		// with one entry left popping would leave an empty container and the activity finishes
		// instead.
		if(count <= 1){
			finish();
		}else{
			getSupportFragmentManager().popBackStack();
			List<Fragment> list = getSupportFragmentManager().getFragments();
			count--;
			// Example: with 3 entries the top is popped, count becomes 2 and the fragment at index
			// 1 of the manager's list becomes current.
			currentFragment = list.get(count - 1);
		}
	}
	
	private void handleAction(int type, String stringParam, Object objectParam){
		switch(type){
		case 0:
			showFragmentByName(stringParam, objectParam);
			break;
		case 1:
			goBack();
			break;
		case 2:{
			Intent intent = new Intent();
			intent.setClassName(this, stringParam);
			startActivity(intent);
			// The calling activity is finished only when objectParam is Boolean true. Null or any
			// other object keeps it open.
			if(objectParam instanceof Boolean && (Boolean)objectParam == true){
				finish();
			}
		}
		break;
		case 3:{
			//注销
			UserManager.getInstance(this).reset();
			// Read before the id is overwritten with -1 below. The name is kept, so hasLoginName
			// stays true, while logoff_last_time makes isAutoLoginValid false.
			int userId = this.getLoginUserId();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("login_userid", -1);
			editor.putBoolean("logoff_last_time", true);
			editor.putString("user_head_portrait_" + userId, null);
			editor.commit();
			Intent intent = new Intent();
			intent.setClassName(this, "com.alsario.durianwireless.activity.AlsaRioUserLoginActivity");
			startActivity(intent);
			// Unlike type 2, only an explicit Boolean false keeps this activity open. Any other
			// value, null included, finishes it.
			if(objectParam instanceof Boolean){
				if((Boolean)objectParam == true)
					finish();
			}else{
				finish();		
			}
		}
		break;
		}
	}
	
	public void performAction(final int type, final String stringParam, final Object objectParam, int delayMs){
		if(delayMs > 0){
			// The Handler binds to the calling thread's looper, so a delayed call must come from a
			// thread that has one. A delay of 0 or less runs the action at once on the caller's
			// thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					handleAction(type, stringParam, objectParam);
				}
			}, delayMs);	
		}else
			handleAction(type, stringParam, objectParam);
	}
	
	
	/**
	 * @Title: switchFragment 
	 * @Description: Fragment切换
	 * @param fromFragment 前一个Fragment
	 * @param toFragment 要显示的Fragment
	 * @param enableAnimation 是否显示动画
	 * @return void
	 */
	public void switchFragment(Fragment fromFragment, Fragment toFragment, boolean enableAnimation) {
		// Showing the fragment already current is a no-op and adds no back-stack entry.
		if(fromFragment == toFragment) return;
		currentFragment = toFragment;
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// With a null fromFragment, as for the first fragment, it appears without animation.
		if(enableAnimation == true && fromFragment != null)
			transaction.setCustomAnimations(R.anim.anim_activity_enter_in, android.R.anim.fade_out,
					android.R.anim.fade_in, R.anim.anim_activity_exit_out);
		// replace plus addToBackStack makes each switch one entry that goBack counts and pops.
		transaction.replace(R.id.fragment_container, toFragment).addToBackStack(null).commit();
	}
	
	/**
	 * @Title: showFragmentByName 
	 * @Description: 根据Fragment名字切换显示的Fragment
	 * @param fragmentName 要显示的Fragment名字
	 * @param objectParam 参数值
	 * @return void
	 */
	public void showFragmentByName(String fragmentName, Object objectParam) {
		// Each name builds a new fragment instance on every call. Unknown names and null do
		// nothing.
		if (fragmentName != null && fragmentName.equals("ModifyPswFragment")) {
			WiFiModifyPswFragment fragment = new WiFiModifyPswFragment();
			switchFragment(currentFragment, fragment, true);
		} else if (fragmentName != null && fragmentName.equals("WiFiFindBackPswFragment")) {
			WiFiFindBackPswFragment fragment = new WiFiFindBackPswFragment();
			switchFragment(currentFragment, fragment, true);
		} else if (fragmentName != null && fragmentName.equals("WiFiRegisterUserFragment")) {
			WiFiRegisterUserFragment fragment = new WiFiRegisterUserFragment();
			switchFragment(currentFragment, fragment, true);
		} else if (fragmentName != null && fragmentName.equals("WiFiUserLoginFragment")) {
			WiFiUserLoginFragment fragment = new WiFiUserLoginFragment();
			switchFragment(currentFragment, fragment, true);
		} else if (fragmentName != null && fragmentName.equals("WiFiWebViewFragment")) {
			String url = null;
			String title = null;
			// url and title stay null when objectParam is not a HashMap or lacks the key.
			if (objectParam instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> params = (HashMap<String, Object>) objectParam;
				if (params.containsKey("url")) {
					url = (String) params.get("url");
				}
				if (params.containsKey("title")) {
					title = (String) params.get("title");
				}
			}
			WiFiWebViewFragment fragment = new WiFiWebViewFragment(url, title);
			switchFragment(currentFragment, fragment, true);
		} else if(fragmentName != null && (fragmentName.equals("UserSettingsFragment_Back")
				|| fragmentName.equals("ModifyPswFragment_Back")
				|| fragmentName.equals("WiFiWebViewFragment_Back")
				|| fragmentName.equals("WiFiRegisterUserFragment_Back")
				|| fragmentName.equals("WiFiFindBackPswFragment_Back"))){
			goBack();
		}
	}
	
	/**
	 * @Title: hideAndShowFragment 
	 * @Description: Fragment切换，不会重新创建新的Fragment
	 * @param fromFragment 前一个Fragment
	 * @param toFragment 要显示的Fragment
	 * @param enableAnimation 是否显示动画
	 * @return void
	 */
	public void hideAndShowFragment(Fragment fromFragment, Fragment toFragment, boolean enableAnimation){
		if(fromFragment == toFragment) return;
		currentFragment = toFragment;
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if(enableAnimation == true && fromFragment != null)
			transaction.setCustomAnimations(R.anim.anim_activity_enter_in, android.R.anim.fade_out,
					android.R.anim.fade_in, R.anim.anim_activity_exit_out);
		// Unlike switchFragment, this adds no back-stack entry and reuses instances, so goBack's
		// count is unchanged. fromFragment is passed to hide, so callers pass the fragment
		// currently shown.
		if(!toFragment.isAdded()){
			transaction.hide(fromFragment).add(R.id.fragment_container, toFragment).commit();
		}else
			transaction.hide(fromFragment).show(toFragment).commit();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    @Override
    protected void onResume() {
		super.onResume();
	}
    
    /**
     * @Title: getCurrentFragment 
     * @Description: 获取当前Fragment
     * @return Fragment 当前Fragment
     */
    public Fragment getCurrentFragment(){
    	return currentFragment;
    }
    
    /**
     * @Title: getSnackBar 
     * @Description: 获取SnackBar
     * @return SnackBar SnackBar
     */
    public SnackBar getSnackBar(){
    	// Null before onCreate has run. BaseFragment.onCreate fetches it here and checks for null.
    	return snackBar;
    }
}
