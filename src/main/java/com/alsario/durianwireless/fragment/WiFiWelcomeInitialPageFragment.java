/*
 * Shows the initial welcome layout, then posts message 10000 to a WelcomeInitialPageHandler bound
 * to this fragment, 800 ms after the view is built. resolveLaunchMode reads the preference file to
 * tell a first run or upgrade from a normal launch. While the view exists the status tint is the
 * third background color, and destroying the view restores the primary color.
 */
package com.alsario.durianwireless.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.task.CommonUtils;

public class WiFiWelcomeInitialPageFragment extends BaseFragment {
    final int stateFirstRun = 1;
    final int stateNormalRun = 2;

    /**
     * Returns stateFirstRun when the flag is absent (defaults to true) or when isVersionNewer
     * reports the stored version older than the current one. A missing stored version defaults to
     * "1.0". In both first-run cases the current version is written with commit, so the next
     * launch without an upgrade returns stateNormalRun.
     */
    final int resolveLaunchMode() {
        int state = stateNormalRun;
        SharedPreferences pref = getActivity().getSharedPreferences(
                "commercial_client_pref",
                Context.MODE_PRIVATE);
        boolean symbol = pref.getBoolean(
                "symbol_first_time_running", true);
        String versionName = CommonUtils.getVersionName(getActivity());
        if (symbol) {
            // 第一次运行的初始化操作
            state = stateFirstRun;
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("client_version",
                    versionName).commit();
        } else {
            String oldVersionName = pref.getString(
                    "client_version", "1.0");
            if (CommonUtils.isVersionNewer(oldVersionName, versionName)) {
                state = stateFirstRun;
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("client_version",
                        versionName).commit();
            } else {
                state = stateNormalRun;
            }
        }
        return state;
    }

    /**
     * Returns true so the back key cannot leave the welcome page.
     */
    @Override
    public boolean handleBackPressed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.alsario_app_welcome_initial_page_fragment, container,
                false);

        // The layout stays on screen for 800 ms before the handler receives the message; each new
        // view posts it again.
        delayHandler.sendEmptyMessageDelayed(10000, 800);

        BaseActivity hostActivity = (BaseActivity) getActivity();
        hostActivity.setTintColorRes(R.color.alsario_third_bg_color);

        return rootView;
    }

    /**
     * Built when the fragment is constructed and holds a reference to it, so it exists before
     * onCreateView posts to it.
     */
    protected Handler delayHandler = new WelcomeInitialPageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        BaseActivity hostActivity = (BaseActivity) getActivity();
        hostActivity.setTintColorRes(R.color.alsario_primary_color);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
