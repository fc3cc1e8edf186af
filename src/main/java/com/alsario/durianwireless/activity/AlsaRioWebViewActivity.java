/*
 * Shows a WiFiWebViewFragment for the URL and title passed as the webview_url and webview_title
 * extras, only on first creation; onResult ignores every result.
 */
package com.alsario.durianwireless.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.ResultCallback;
import com.alsario.durianwireless.fragment.WiFiWebViewFragment;

public class AlsaRioWebViewActivity extends FragmentHostActivity implements ResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }

            Intent intent = this.getIntent();
            // A null intent or an absent extra gives null, and the fragment receives each value
            // unchanged.
            String webviewUrl = intent != null ? intent.getStringExtra("webview_url") : null;
            String webviewTitle = intent == null ? null : intent.getStringExtra("webview_title");

            if (this.currentFragment == null) {
                this.currentFragment = new WiFiWebViewFragment(webviewUrl, webviewTitle);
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

    @Override
    public void onResult(int operationType, int resultCode, String jsonResultText, String errorResultText) {

    }
}
