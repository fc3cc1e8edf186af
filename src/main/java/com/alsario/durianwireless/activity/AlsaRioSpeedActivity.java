/*
 * The first onCreate with a fragment_container present switches in a WiFiSpeedFragment, whose view
 * creation starts the test downloads.
 */
package com.alsario.durianwireless.activity;

import android.os.Bundle;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.fragment.WiFiSpeedFragment;

/**
 * Hosts a WiFiSpeedFragment, which runs the speed test.
 */
public class AlsaRioSpeedActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (findViewById(R.id.fragment_container) != null) {
            // Returning here on recreation means this method creates no second speed fragment and
            // starts no extra test run.
            if (savedInstanceState != null) {
                return;
            }

            if (this.currentFragment == null) {
                this.currentFragment = new WiFiSpeedFragment();
            }

            switchFragment(null, this.currentFragment, false);
        }
    }
}
