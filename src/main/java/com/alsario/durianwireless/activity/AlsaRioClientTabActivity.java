/*
 * Hosts the main tabbed screen: three fragments sit in a ViewPager, and a MaterialTabHost's tabs
 * move the pager between them. On creation it subscribes to the application's shared
 * WifiController, registers a WiFiConnReceiver built on that controller, creates an SDKManager
 * that reports back here, and sets itself as the application's result listener. onDestroy undoes
 * each of those registrations. Wi-Fi, network, scan and SDK authentication callbacks go only to
 * the first fragment, only while it is visible, and the method called depends on that fragment's
 * runtime type.
 */
package com.alsario.durianwireless.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.app.AlsaRioClientApplication;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.WiFiConnReceiver;
import com.alsario.durianwireless.content.WifiController;
import com.alsario.durianwireless.content.WifiStateListener;
import com.alsario.durianwireless.fragment.WiFiConnListFragment;
import com.alsario.durianwireless.fragment.WiFiDiscoveryFragment;
import com.alsario.durianwireless.fragment.WiFiHomePageFragment;
import com.alsario.durianwireless.fragment.WiFiMineFragment;
import com.alsario.durianwireless.view.material.tab.MaterialTabHost;
import com.alsario.durianwireless.view.material.tab.TabItem;
import com.alsario.durianwireless.view.material.tab.TabSelectListener;
import com.alsario.sdk.manager.SDKExcuteResult;
import com.alsario.sdk.manager.SDKManager;
import com.alsario.sdk.manager.SDKManagerAction;

import java.util.ArrayList;
import java.util.List;

/** 
 * 主页面 包括首页,发现,我
 */
public class AlsaRioClientTabActivity extends FragmentHostActivity implements WifiStateListener, TabSelectListener, SDKExcuteResult {
    /**
     * Tab strip; each tab's position is the index of the pager page it selects.
     */
    MaterialTabHost tabHost;
    ViewPager pager;
    TabPagerAdapter pagerAdapter;
    // the shared Wi-Fi controller, whose changes this screen listens to
    private WifiController wifiController = null;
    private WiFiConnReceiver connReceiver = null;
    
    // SDK相关处理
    public SDKManager sdkManager = null;
    /**
     * Handler bound to this activity; onCreate posts what-code 1000 to it once, after the tabs are
     * built.
     */
    public Handler handler = new TabLoginHandler(this);

    /**
     * Page fragments by index: 0 home page, 1 discovery, 2 me. Every Wi-Fi and SDK callback here
     * consults index 0 only.
     */
    List fragments;
    /**
     * Tab labels, kept in the same order as the fragments list.
     */
    List tabTitles;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller comes from the application object, so this screen shares one instance
        // with the rest of the app; the same instance is unsubscribed in onDestroy.
        wifiController = ((AlsaRioClientApplication) getApplicationContext()).getClientState();
        wifiController.addListener(AlsaRioClientTabActivity.this);
        // The receiver gets this controller, and its registration lasts until onDestroy
        // unregisters it.
        connReceiver = new WiFiConnReceiver(AlsaRioClientTabActivity.this, wifiController);
        connReceiver.registerReceivers();
        // This activity is passed as the result callback, so SDK results arrive in SDKExcuteResult
        // below.
        sdkManager = new SDKManager(AlsaRioClientTabActivity.this, this);
        // The application's own sign-in results arrive there too, as on the main screen.
        ((AlsaRioClientApplication) getApplicationContext()).setResultListener(AlsaRioClientTabActivity.this);

        // The layout must be set before the tab host and pager are looked up, or findViewById
        // finds nothing.
        setContentView(R.layout.alsario_app_tab);
        tabHost = (MaterialTabHost) findViewById(R.id.tabHost);
        pager = (ViewPager) findViewById(R.id.pager);

        // init view pager
        fragments = new ArrayList();
        // The home page fragment is given the tab host, so it can reach the tab strip.
        fragments.add(new WiFiHomePageFragment(tabHost));
        fragments.add(new WiFiDiscoveryFragment());
        fragments.add(new WiFiMineFragment());
        pagerAdapter = new TabPagerAdapter(AlsaRioClientTabActivity.this, getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);
        // Page swipes go to a TabPageChangeListener that holds this activity.
        pager.setOnPageChangeListener(new TabPageChangeListener(AlsaRioClientTabActivity.this));

        tabTitles = new ArrayList();
        // Titles come from string resources, in fragment order.
        tabTitles.add(getResources().getString(R.string.durian_tab_page_home_durian));
        tabTitles.add(getResources().getString(R.string.durian_tab_page_discovery));
        tabTitles.add(getResources().getString(R.string.durian_tab_page_me));
        // insert all tabs from pagerAdapter data
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Adds one tab per adapter page, with the icon and title for that index and this
            // activity as the listener; an index past 2 would get a null icon from tabIcon.
            tabHost.addTab(tabHost.newTab().setIcon(tabIcon(i)).setText(pagerAdapter.getPageTitle(i)).setTabListener(AlsaRioClientTabActivity.this));
        }
        // Logs in again with a remembered login while it is valid.
        handler.sendEmptyMessage(1000);
    }

    /**
     * Maps a page index to its tab icon: 0 home, 1 discovery, 2 me; any other index returns null.
     */
    private Drawable tabIcon(int i) {
        Drawable icon = null;
        Resources resources = getResources();
        switch (i) {
        case 0:
            icon = resources.getDrawable(R.drawable.alsario_host_btn_icon_durian);
            break;
        case 1:
            icon = resources.getDrawable(R.drawable.alsario_host_btn_icon_discovery);
            break;
        case 2:
            icon = resources.getDrawable(R.drawable.alsario_host_btn_icon_me);
            break;
        default:
            break;
        }
        return icon;
    }

    /**
     * Reverses each registration made in onCreate: the receiver, the controller listener and the
     * application's result listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        connReceiver.unregisterReceivers();
        wifiController.removeListener(AlsaRioClientTabActivity.this);
        ((AlsaRioClientApplication) getApplicationContext()).removeResultListener(AlsaRioClientTabActivity.this);
    }

    /**
     * Passes a Wi-Fi state change to the first fragment only while it is visible, so a hidden
     * fragment misses the change.
     */
    @Override
    public void onWifiStateChanged(int wifiState) {
        if (fragments.get(0) instanceof WiFiConnListFragment) {
            WiFiConnListFragment wifiFragment = (WiFiConnListFragment) fragments.get(0);
            if (wifiFragment.isVisible()) {
                wifiFragment.updateSwitchState(wifiState);
            }
        } else if (fragments.get(0) instanceof WiFiHomePageFragment) {
            WiFiHomePageFragment pageFragment = (WiFiHomePageFragment) fragments.get(0);
            if (pageFragment.isVisible()) {
                pageFragment.updateSwitchState(wifiState);
            }
        }
    }

    /**
     * Same dispatch as onWifiStateChanged, with the network state passed through unchanged.
     */
    @Override
    public void onNetworkStateChanged(NetworkInfo.State state) {
        if (fragments.get(0) instanceof WiFiConnListFragment) {
            WiFiConnListFragment wifiFragment = (WiFiConnListFragment) fragments.get(0);
            if (wifiFragment.isVisible()) {
                wifiFragment.onNetworkStateChanged(state);
            }
        } else if (fragments.get(0) instanceof WiFiHomePageFragment) {
            WiFiHomePageFragment pageFragment = (WiFiHomePageFragment) fragments.get(0);
            if (pageFragment.isVisible()) {
                pageFragment.onNetworkStateChanged(state);
            }
        }
    }

    /**
     * New scan results make the visible first fragment reload its Wi-Fi list.
     */
    @Override
    public void onScanResultsAvailable() {
        if (fragments.get(0) instanceof WiFiConnListFragment) {
            WiFiConnListFragment wifiFragment = (WiFiConnListFragment) fragments.get(0);
            if (wifiFragment.isVisible()) {
                wifiFragment.refreshWifiList();
            }
        } else if (fragments.get(0) instanceof WiFiHomePageFragment) {
            WiFiHomePageFragment pageFragment = (WiFiHomePageFragment) fragments.get(0);
            if (pageFragment.isVisible()) {
                pageFragment.refreshWifiList();
            }
        }
    }

    /**
     * Moves the pager to the tapped tab's position; for example, tab 1 shows the discovery page.
     */
    @Override
    public void onTabSelected(TabItem tab) {
        pager.setCurrentItem(tab.getPosition());
    }

    /**
     * Reselecting a tab or leaving one needs no action.
     */
    @Override
    public void onTabReselected(TabItem tab) {
    }

    @Override
    public void onTabUnselected(TabItem tab) {
    }

    /**
     * Back-press hook. Returns true only when the first fragment is a visible WiFiHomePageFragment
     * whose handleBackPressed returns true; in every other case it returns false, leaving the
     * press unhandled here.
     */
    public boolean handleBack() {
        boolean handled = false;
        if (fragments.get(0) instanceof WiFiHomePageFragment) {
            WiFiHomePageFragment pageFragment = (WiFiHomePageFragment) fragments.get(0);
            if (pageFragment.isVisible()) {
                handled = pageFragment.handleBackPressed();
            }
        }
        return handled;
    }

    public WifiController getWifiController() {
        return wifiController;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A re-delivered intent picks the page through the focusTabIndex extra: a missing
            // extra gives 0, the home page, and 2 gives the me page.
            int idx = intent.getIntExtra("focusTabIndex", 0);
            pager.setCurrentItem(idx);
        }
    }

    /**
     * Estimate results are ignored on this screen.
     */
    @Override
    public void onEstimateResult(int level) {
    }

    /**
     * Every SDK result is logged, but only SDK_AUTHEN results reach the first fragment, and only
     * while it is visible.
     */
    @Override
    public void SDKExcuteResult(SDKManagerAction action, String resultJson) {
        Log.v("Robin", "SDKExcuteResult action : " + action + " ---- resultJson : " + resultJson);
        if (fragments.get(0) instanceof WiFiConnListFragment) {
            WiFiConnListFragment wifiFragment = (WiFiConnListFragment) fragments.get(0);
            // A connection list fragment takes the JSON as an authentication result.
            if(wifiFragment.isVisible() && SDKManagerAction.SDK_AUTHEN.equals(action)){
                wifiFragment.handleAuthResult(resultJson);
            }
        } else if (fragments.get(0) instanceof WiFiHomePageFragment) {
            WiFiHomePageFragment pageFragment = (WiFiHomePageFragment) fragments.get(0);
            if(pageFragment.isVisible() && SDKManagerAction.SDK_AUTHEN.equals(action)){
                // A home page fragment receives the same JSON as Wi-Fi info.
                pageFragment.handleWifiInfo(resultJson);
            }
        }
    }
}
