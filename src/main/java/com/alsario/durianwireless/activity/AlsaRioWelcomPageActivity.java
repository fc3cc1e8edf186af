/*
 * Runs the welcome flow: WiFiWelcomeInitialPageFragment is shown first, then performAction with
 * action 0 swaps in the ad page or the guide page by fragment name. onDestroy records in the base
 * class's prefs that the first run is over.
 */
package com.alsario.durianwireless.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.fragment.WiFiGuidePageFragment;
import com.alsario.durianwireless.fragment.WiFiWelcomeADPageFragment;
import com.alsario.durianwireless.fragment.WiFiWelcomeInitialPageFragment;

public class AlsaRioWelcomPageActivity extends FragmentHostActivity {

    private View welcomeView = null;
    private View initialView = null;
    private ImageView adImageView = null;
    private Bitmap adBitmap = null;
    private ImageView guideImageView = null;
    private boolean hasShownGuide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }

            if (this.currentFragment == null) {
                this.currentFragment = new WiFiWelcomeInitialPageFragment();
            }

            switchFragment(null, this.currentFragment, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // commit writes at once, before the base class tears the activity down.
        this.prefs.edit().putBoolean("symbol_first_time_running", false).commit();
        super.onDestroy();
    }

    /**
     * Action 0 naming WiFiWelcomeADPageFragment or WiFiGuidePageFragment swaps in a new fragment
     * of that type. The breaks only leave the switch, so every call, handled or not, then also
     * reaches the base performAction.
     */
    @Override
    public void performAction(int actionType, String optional, Object object, int flags) {
        switch (actionType) {
            case 0:
                if (optional != null && optional.equals("WiFiWelcomeADPageFragment")) {
                    WiFiWelcomeADPageFragment fragment = new WiFiWelcomeADPageFragment();
                    switchFragment(currentFragment, fragment, false);
                    break;
                }
                if (optional != null && optional.equals("WiFiGuidePageFragment")) {
                    WiFiGuidePageFragment fragment = new WiFiGuidePageFragment();
                    switchFragment(currentFragment, fragment, false);
                    break;
                }
            default:
        }
        super.performAction(actionType, optional, object, flags);
    }
}
