/*
 * Shows the points shop in fragment_container the first time the activity is created; a restart
 * from saved state returns before any fragment is switched in.
 */
package com.alsario.durianwireless.activity;

import android.os.Bundle;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.fragment.WiFiIntegralMallFragment;

/**
 * Hosts a WiFiIntegralMallFragment, the points shop page.
 */
public class AlsaRioIntegralMallActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }

            // A new shop fragment is made only if currentFragment is still unset; the switch then
            // runs with no previous fragment and false as its last argument.
            if (this.currentFragment == null) {
                this.currentFragment = new WiFiIntegralMallFragment();
            }

            switchFragment(null, this.currentFragment, false);
        }
    }
}
