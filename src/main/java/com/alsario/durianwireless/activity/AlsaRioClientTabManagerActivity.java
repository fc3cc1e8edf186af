/*
 * Runs the main tabbed screen: a tab bar (tabHost) switches between the fragments held in
 * fragments, where onCreate puts the home page fragment at index 0 and the Mine fragment at index
 * 1. onCreate registers the activity with the application's WifiController, starts a
 * WiFiConnReceiver and sets itself as the application's result listener; onDestroy undoes all
 * three. WiFi and SDK events reach the activity through the listener methods and are passed on
 * only to the fragment at index 0. Tab clicks go through selectTab, which asks for a login before
 * tabs 1 and 2. Avatar picks from onItemSelected start an activity for a result, and a(Uri) saves
 * the chosen image as the user's face file and sends it to UserManager.
 */
package com.alsario.durianwireless.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.app.AlsaRioClientApplication;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.AppUpdateChecker;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.content.WiFiConnReceiver;
import com.alsario.durianwireless.content.WifiController;
import com.alsario.durianwireless.content.WifiSessionState;
import com.alsario.durianwireless.content.WifiStateListener;
import com.alsario.durianwireless.fragment.WiFiConnListFragment;
import com.alsario.durianwireless.fragment.WiFiHomePageFragment;
import com.alsario.durianwireless.fragment.WiFiMineFragment;
import com.alsario.durianwireless.task.FaceImageUtils;
import com.alsario.durianwireless.view.SelectionCallback;
import com.alsario.durianwireless.view.material.tab.MaterialTabHost;
import com.alsario.durianwireless.view.material.tab.TabItem;
import com.alsario.durianwireless.view.material.tab.TabSelectListener;
import com.alsario.sdk.manager.SDKManager;
import com.alsario.sdk.manager.SDKManagerAction;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlsaRioClientTabManagerActivity extends FragmentHostActivity implements WifiStateListener,
        SelectionCallback, TabSelectListener, org.a.a.a.d {


    /**
     * Raw list of tab fragments indexed by tab position; every WiFi and SDK callback below reads
     * only index 0.
     */
    List fragments;
    /**
     * Tab labels in tab order; their count decides how many tabs onCreate adds.
     */
    List tabTitles;
    MaterialTabHost tabHost;
    /**
     * Read only in onCreate to choose the first fragment shown, 0 being the home page.
     */
    private int currentTabIndex = 0;

    private WifiController wifiController = null;
    private WiFiConnReceiver connReceiver = null;
    /**
     * Taken from the application object in onCreate; null before that.
     */
    public SDKManager sdkManager = null;

    /**
     * Replaced by a fresh instance in initImageCropHelper, which runs in onCreate and again before
     * each camera or gallery pick.
     */
    private org.a.a.a.f imageCropHelper = null;

    /**
     * onCreate posts message 1000 to this handler once the screen is built.
     */
    public Handler uiHandler = new TabManagerLoginHandler(this);

    /**
     * Shows the fragment for tabIndex in place of the current one and marks that tab. Tabs 1 and 2
     * need a login; index 0 and any index outside 0 to 2 show the home fragment at index 0.
     */
    private void selectTab(int tabIndex) {
        Fragment destFragment = null;
        Fragment srcFragment = getCurrentFragment();
        switch(tabIndex) {
            case 0:
                destFragment = (Fragment) this.fragments.get(0);
                break;
            case 1:
            case 2:
                if(!this.isLoggedIn()) {
                    // Without a login the tab bar's selection of tabIndex is reverted and
                    // performAction(2, ...) is asked to open AlsaRioUserLoginActivity with Boolean
                    // false and flags 0; the method returns before any fragment is switched.
                    this.tabHost.revertSelection(tabIndex);
                    Boolean loginSucFlag = Boolean.valueOf(false);
                    this.performAction(2, "com.alsario.durianwireless.activity.AlsaRioUserLoginActivity", loginSucFlag, 0);
                    return;
                }

                destFragment = (Fragment) this.fragments.get(tabIndex);
                break;
            default:
                destFragment = (Fragment) this.fragments.get(0);
        }

        // The fragment swap comes before the tab bar is updated, so calls from onNewIntent, which
        // do not come from a tab click, also mark the right tab.
        this.hideAndShowFragment(srcFragment, destFragment, false);
        this.tabHost.setSelectedNavigationItem(tabIndex);
    }

    public WifiController getWifiController() {
        return this.wifiController;
    }

    /**
     * Each WiFi callback routes the same way: a WiFiConnListFragment at index 0 gets the event
     * only while visible, a WiFiHomePageFragment whenever it is not being removed, so the home
     * page keeps up even while another tab is shown.
     */
    @Override
    public void onNetworkStateChanged(NetworkInfo.State state) {
        if(this.fragments.get(0) instanceof WiFiConnListFragment) {
            WiFiConnListFragment connfrag = (WiFiConnListFragment)this.fragments.get(0);
            if(connfrag.isVisible()) {
                connfrag.onNetworkStateChanged(state);
            }
        } else if(this.fragments.get(0) instanceof WiFiHomePageFragment) {
            WiFiHomePageFragment homefrag = (WiFiHomePageFragment)this.fragments.get(0);
            if(!homefrag.isRemoving()) {
                homefrag.onNetworkStateChanged(state);
            }
        }

    }

    /**
     * Same routing as onNetworkStateChanged; new scan results make the fragment refresh its WiFi
     * list.
     */
    @Override
    public void onScanResultsAvailable() {
        if(this.fragments.get(0) instanceof WiFiConnListFragment) {
            WiFiConnListFragment connfrag = (WiFiConnListFragment)this.fragments.get(0);
            if(connfrag.isVisible()) {
                connfrag.refreshWifiList();
            }
        } else if(this.fragments.get(0) instanceof WiFiHomePageFragment) {
            WiFiHomePageFragment homefrag = (WiFiHomePageFragment)this.fragments.get(0);
            if(!homefrag.isRemoving()) {
                homefrag.refreshWifiList();
            }
        }

    }

    /**
     * Passes the new WiFi switch state on with the same routing.
     */
    @Override
    public void onWifiStateChanged(int wifiState) {
        if(this.fragments.get(0) instanceof WiFiConnListFragment) {
            WiFiConnListFragment connfrag = (WiFiConnListFragment)this.fragments.get(0);
            if(connfrag.isVisible()) {
                connfrag.updateSwitchState(wifiState);
            }
        } else if(this.fragments.get(0) instanceof WiFiHomePageFragment) {
            WiFiHomePageFragment homefrag = (WiFiHomePageFragment)this.fragments.get(0);
            if(!homefrag.isRemoving()) {
                homefrag.updateSwitchState(wifiState);
            }
        }

    }

    /**
     * Only the home page fragment receives estimates. QualityOK starts true and becomes false only
     * when quality is not 1 and resolveServerAddress returns null: quality 1 gives true whatever
     * the address, quality 2 with a null address gives false, and quality 2 with an address gives
     * true.
     */
    @Override
    public void onEstimateResult(int quality) {
        if(this.fragments.get(0) instanceof WiFiHomePageFragment) {
            WiFiHomePageFragment homefrag = (WiFiHomePageFragment)this.fragments.get(0);
            if(!homefrag.isRemoving()) {
                String serverAddr = WifiSessionState.getInstance().resolveServerAddress(this);
                boolean QualityOK = true;
                if(quality == 1) {
                    QualityOK = true;
                } else if(serverAddr == null) {
                    QualityOK = false;
                }

                homefrag.onNetworkEstimateResult(quality, QualityOK);
            }
        }

    }

    /**
     * Logs every SDK result, then passes on only SDK_AUTHEN results: a visible list fragment gets
     * them through handleAuthResult, a home page not being removed through handleWifiInfo; any
     * other action is only logged.
     */
    public void onSdkResult(SDKManagerAction action, String resultJson) {
        Log.v("SDKResult", "SDKExcuteResult action : " + action + " ---- resultJson : " + resultJson);
        if(this.fragments.get(0) instanceof WiFiConnListFragment) {
            WiFiConnListFragment connfrag = (WiFiConnListFragment)this.fragments.get(0);
            if(connfrag.isVisible() && SDKManagerAction.SDK_AUTHEN.equals(action)) {
                connfrag.handleAuthResult(resultJson);
            }
        } else if(this.fragments.get(0) instanceof WiFiHomePageFragment) {
            WiFiHomePageFragment homefrag = (WiFiHomePageFragment)this.fragments.get(0);
            if(!homefrag.isRemoving() && SDKManagerAction.SDK_AUTHEN.equals(action)) {
                homefrag.handleWifiInfo(resultJson);
            }
        }

    }

    /**
     * Returns false unless the home page fragment is visible; in that case it runs the home page's
     * handleBackPressed and returns its answer, so each call runs that back handling.
     */
    public boolean isHomePageAtFront() {
        if(this.fragments.get(0) instanceof WiFiHomePageFragment) {
            WiFiHomePageFragment homefrag = (WiFiHomePageFragment)this.fragments.get(0);
            if(homefrag.isVisible()) {
                return homefrag.handleBackPressed();
            }
        }

        return false;
    }

    /**
     * Every result, whatever its request code, goes first to the base class, then to org.a.a.a.e.a
     * with this activity, then to UMShareAPI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        org.a.a.a.e.a(this, requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the intent under requestCode, so its result comes back through onActivityResult
     * above.
     */
    @Override
    public void a(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Tabs 1 and 2 share the same icon; any index outside 0 to 2 gives null.
     */
    private Drawable getTabIcon(int tabIndex) {
        Resources res = this.getResources();
        Drawable icon = null;
        switch(tabIndex) {
            case 0:
                icon = res.getDrawable(R.drawable.alsario_host_btn_icon_durian);
                break;
            case 1:
                icon = res.getDrawable(R.drawable.alsario_host_btn_icon_me);
                break;
            case 2:
                icon = res.getDrawable(R.drawable.alsario_host_btn_icon_me);
        }

        return icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is shared through the application object; onDestroy removes this listener
        // and unregisters the receivers started here.
        this.wifiController = ((AlsaRioClientApplication)this.getApplicationContext()).getClientState();
        this.wifiController.addListener(this);
        this.connReceiver = new WiFiConnReceiver(this, this.wifiController);
        this.connReceiver.registerReceivers();
        this.sdkManager = ((AlsaRioClientApplication)this.getApplicationContext()).getSdkManager();
        this.setContentView(R.layout.alsario_app_tab_new);
        // tabHost must be found before the home fragment is built, since that fragment takes it in
        // its constructor.
        this.tabHost = (MaterialTabHost)this.findViewById(R.id.tabHost);
        this.fragments = new ArrayList();
        this.fragments.add(new WiFiHomePageFragment(tabHost));
        this.fragments.add(new WiFiMineFragment());
        this.tabTitles = new ArrayList();
        this.tabTitles.add(this.getResources().getString(R.string.durian_tab_page_home_durian));
        this.tabTitles.add(this.getResources().getString(R.string.durian_tab_page_me));

        // One tab per title, each with this activity as listener, so a click reaches onTabSelected
        // and then selectTab.
        for(int i = 0; i < this.tabTitles.size(); ++i) {
            this.tabHost.addTab(this.tabHost.newTab().setIcon(this.getTabIcon(i)).setText((CharSequence)this.tabTitles.get(i)).setTabListener(this));
        }

        // currentFragment is a base-class field; it starts as the fragment for currentTabIndex,
        // which is the home page.
        this.currentFragment = (Fragment)this.fragments.get(this.currentTabIndex);
        this.switchFragment(null, this.currentFragment, false);
        ((AlsaRioClientApplication)this.getApplicationContext()).setResultListener(this);
        // A result that reaches a recreated screen finds a helper too.
        this.initImageCropHelper();
        // Runs an AppUpdateChecker update check each time the screen is created.
        this.loadInitialData();
        // Logs in again with a remembered login while it is valid.
        this.uiHandler.sendEmptyMessage(1000);
    }

    /**
     * A click routes to selectTab with the tab's position; reselecting or leaving a tab does
     * nothing.
     */
    @Override
    public void onTabSelected(TabItem tabItem) {
        this.selectTab(tabItem.getPosition());
    }

    @Override
    public void onTabReselected(TabItem tabItem) {
    }

    @Override
    public void onTabUnselected(TabItem tabItem) {
    }

    /**
     * Undoes the listener, receiver and result-listener registrations made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.connReceiver.unregisterReceivers();
        this.wifiController.removeListener(this);
        ((AlsaRioClientApplication)this.getApplicationContext()).removeResultListener(this);
    }

    /**
     * A new intent can carry focusTabIndex (default 0) to choose a tab; AlsaRioUserLoginActivity
     * sends 0 after a login. Tabs 1 and 2 still go through the login check in selectTab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null) {
            int focusTabIndex = intent.getIntExtra("focusTabIndex", 0);
            this.selectTab(focusTabIndex);
            this.tabHost.setSelectedNavigationItem(focusTabIndex);
        }

    }

    private void loadInitialData() {
        AppUpdateChecker checker = new AppUpdateChecker(this);
        checker.checkUpdate();
    }

    /**
     * Builds a new helper around this activity and sets its r and s to 200, replacing any earlier
     * helper.
     */
    private void initImageCropHelper() {
        this.imageCropHelper = new org.a.a.a.f(this);
        this.imageCropHelper.r = 200;
        this.imageCropHelper.s = 200;
    }

    /**
     * Shows the image at imageUri as the avatar, but only when the Mine fragment is current; the
     * fragment then owns the bitmap, and otherwise it is recycled.
     */
    @Override
    public void b(Uri imageUri) {
        Bitmap bp = org.a.a.a.a_2.a(this, imageUri);
        if(this.currentFragment instanceof WiFiMineFragment) {
            ((WiFiMineFragment)this.currentFragment).setAvatarBitmap(bp);
        } else {
            bp.recycle();
        }
    }


    /**
     * Returns the helper made in onCreate, or the one onItemSelected made for the latest pick.
     */
    @Override
    public org.a.a.a.f e() {
        return this.imageCropHelper;
    }

    @Override
    public void a(String outPath) {
    }

    /**
     * Acts only when the helper's k is false, which onItemSelected always sets.
     */
    @Override
    public void a(Uri imageUri) {
        if(!this.imageCropHelper.k) {

            // This bitmap is kept and handed to the Mine fragment, not recycled as in b.
            Bitmap croppedBitmap = org.a.a.a.a_2.a(this,imageUri);
            try {
                // The user's earlier face files are deleted before the new image is written to a
                // fresh not-uploaded path with a jpg extension.
                FaceImageUtils.deleteFaceFiles(this, getLoginUsername());

                String mPictureName = FaceImageUtils.buildFaceNotUploadPath(this, getLoginUsername(),
                        "jpg");
                FaceImageUtils.saveBitmap(croppedBitmap,mPictureName);

                // saveHeadPortrait takes the login user id as a string, made by concatenation.
                String accountId = "" + getLoginUserId();
                saveHeadPortrait(accountId, mPictureName);
                UserManager userManage = UserManager.getInstance(this);

                // When the Mine fragment is current it shows and reloads the new avatar and is
                // passed to changeFaceInfo; otherwise changeFaceInfo gets null in its place.
                if(currentFragment instanceof WiFiMineFragment) {
                    final WiFiMineFragment mineFragment = ((WiFiMineFragment)this.currentFragment);
                    mineFragment.setAvatarBitmap(croppedBitmap);
                    mineFragment.reload();
                    userManage.changeFaceInfo(userManage.getUserInfo().userId + "", mPictureName, mineFragment);
                } else {
                    userManage.changeFaceInfo(userManage.getUserInfo().userId + "", mPictureName, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.durian_settings_page_modify_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Item 0 starts the intent from org.a.a.a.e.b with request code 128, item 1 the intent from
     * org.a.a.a.e.a with 127, and any other item does nothing. Each pick starts from a new helper
     * with j true and k false, so a(Uri) acts on its result.
     */
    @Override
    public void onItemSelected(int position) {
        switch(position) {
            case 0:
                this.initImageCropHelper();
                this.imageCropHelper.j = true;
                this.imageCropHelper.k = false;
                Intent cameraIntent = org.a.a.a.e.b(this.imageCropHelper);
                this.startActivityForResult(cameraIntent, 128);
                break;
            case 1:
                this.initImageCropHelper();
                this.imageCropHelper.j = true;
                this.imageCropHelper.k = false;
                Intent galleryIntent = org.a.a.a.e.a(this.imageCropHelper);
                this.startActivityForResult(galleryIntent, 127);
            default:
        }
    }

    @Override
    public void d() {
    }
}
