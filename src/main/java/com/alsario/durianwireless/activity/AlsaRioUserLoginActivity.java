/*
 * Hosts the login fragment and decides where a finished login goes. onCreate reads returnparent
 * and, on first creation, cache_action, and builds a WiFiUserLoginFragment with the saved login
 * username. performAction catches action 1 from WiFiUserLoginFragment and, when returnparent is
 * not 0, reopens the tab screen on tab 0 and finishes; every other case goes to the base class.
 */
package com.alsario.durianwireless.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.fragment.WiFiUserLoginFragment;

public class AlsaRioUserLoginActivity extends FragmentHostActivity {
    /**
     * Read in onCreate before the early return, so it is set on recreation too.
     */
    private int returnToParent;
    /**
     * The cache_action extra, read only on first creation; 100 turns on remember-login in the
     * fragment.
     */
    private int loginAction = 0;
    @Override
    public void performAction(int actionType, String optional, Object object, int flags) {

        switch (actionType) {
            case 1:
                if (optional != null && optional.equals("WiFiUserLoginFragment")) {
                    UserManager.getInstance(this);
                    if (returnToParent != 0) {
                        Intent intent = new Intent();
                        // The tab screen reads focusTabIndex in onNewIntent; 0 is the home tab.
                        intent.putExtra("focusTabIndex", 0);
                        intent.setClassName(this, "com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity");
                        startActivity(intent);
                        finish();
                        break;
                    }
                }
                // falls through to the default handling
            default:
                super.performAction(actionType, optional, object, flags);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1, so a caller that sends no returnparent goes back to the tab screen after
        // login.
        this.returnToParent = this.getIntent().getIntExtra("returnparent", 1);
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }
            Intent intent = this.getIntent();
            this.loginAction = intent != null ? intent.getIntExtra("cache_action", 0) : 0;
            String loginUsername = this.getLoginUsername();
            if (this.currentFragment == null) {
                this.currentFragment = new WiFiUserLoginFragment(loginUsername);
            }
            if (loginAction == 100) {
                ((WiFiUserLoginFragment) this.currentFragment).setRememberLogin(true);
            }
            switchFragment(null, this.currentFragment, false);
        }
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
}
