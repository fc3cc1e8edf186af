/*
 * On the first creation only, and only when the content view holds a fragment_container, a
 * medal-map fragment is switched into that container with no previous fragment.
 */
package com.alsario.durianwireless.activity;

import android.os.Bundle;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.fragment.WiFiHonorMedalMapFragment;

/**
 * Hosts a WiFiHonorMedalMapFragment, the user's honour medals.
 */
public class AlsaRioHonorMedalMapsActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the container view there is nowhere to place the fragment, so the method shows
        // nothing.
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }

            if (this.currentFragment == null) {
                this.currentFragment = new WiFiHonorMedalMapFragment();
            }

            switchFragment(null, this.currentFragment, false);
        }
    }
}
