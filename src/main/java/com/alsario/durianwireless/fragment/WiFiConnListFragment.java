/*
 * Shows nearby Wi-Fi networks in a scrolling list, with a logo that reflects whether the device is
 * connected, a switch that mirrors whether Wi-Fi is on, and a hint view shown instead of the list
 * when there is nothing to list. onCreateView reads the WifiController from the host activity and
 * sets every widget from it. It builds the list adapter from the controller's network list, or
 * shows the hint when that list is null. After that, the public methods updateSwitchState,
 * onNetworkStateChanged, refreshWifiList and handleAuthResult update the same views. The scroll
 * callbacks show or hide the floating logo and the arch header, and notifyStatus reacts to integer
 * events.
 */
package com.alsario.durianwireless.fragment;

import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.activity.AlsaRioClientTabActivity;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.content.WifiController;
import com.alsario.durianwireless.task.CallbackTask;
import com.alsario.durianwireless.view.DurianSwitch;
import com.alsario.durianwireless.view.adapter.WifiStatusListAdapter;
import com.alsario.durianwireless.view.adapter.WifiListCallback;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the WifiListCallback handed to the adapter and as the
 * recycler's scroll callback, so all three kinds of event land on this one object and its view
 * fields.
 */
public class WiFiConnListFragment extends BaseFragment implements View.OnClickListener, 
    WifiListCallback, ObservableScrollViewCallbacks {

    // wifi上下文关联
    WifiController wifiController = null;

    // wifi开关
    private DurianSwitch wifiSwitch = null;

    // 可见wifi列表
    ObservableRecyclerView listView = null;

    // 没有可见的wifi
    private View noWifiHint = null;

    // 刷新列表进度
    private View refreshProgress = null;

    // 列表顶部
    private View archHeader = null;
    
    // logo在后
    private ImageView logoIcon = null;
    
    // logo在前
    private ImageView logoIconFront = null;
    
    /**
     * Second clickable logo container; onClick treats a click on it exactly like one on
     * frontLogoLayout.
     */
    private View logoIconAfter = null;
    
    // logo容器
    private View frontLogoLayout = null;
    
    /**
     * Made visible when a manual refresh starts a scan, and hidden again by refreshWifiList.
     */
    private View refreshTooltip = null;
    
    /**
     * Reset to 0 on every up or cancel motion event.
     */
    private int motionState;

    // 管理用户信息
    private UserManager dataManager = null;

    /**
     * Returning false leaves the back press unconsumed by this fragment.
     */
    @Override
    public boolean handleBackPressed() {

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 初始化管理用户信息
        dataManager = UserManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container. rootView is the field inherited from the
        // base fragment, and refreshWifiList finds the list through it again later.
        rootView = inflater.inflate(R.layout.alsario_app_wifi_list_fragment, container, false);

        // The host must be an AlsaRioClientTabActivity, or this cast fails. The controller is read
        // before any widget so the first logo, switch and list all reflect it.
        wifiController = ((AlsaRioClientTabActivity) getActivity()).getWifiController();
        
        logoIcon = (ImageView)rootView.findViewById(R.id.image_logo_icon);
        
        logoIconFront = (ImageView)rootView.findViewById(R.id.image_logo_icon_front);

        // Both logo images always get the same drawable so the back and front copies stay in step.
        // updateSwitchState and refreshWifiList repeat this same choice.
        if (wifiController.isWifiConnected()) {
            logoIcon.setImageResource(R.drawable.wifi_logo_conn_ok);
            logoIconFront.setImageResource(R.drawable.wifi_logo_conn_ok);
        }

        else {
            logoIcon.setImageResource(R.drawable.wifi_logo_conn_failed);
            logoIconFront.setImageResource(R.drawable.wifi_logo_conn_failed);
        }
        
        logoIconAfter = rootView.findViewById(R.id.linear_logo_icon_after);
        frontLogoLayout = rootView.findViewById(R.id.linear_logo_icon_front);
        // Both logo containers share this fragment as listener; onClick groups their two ids into
        // one case.
        frontLogoLayout.setOnClickListener(this);
        logoIconAfter.setOnClickListener(this);

        refreshTooltip = rootView.findViewById(R.id.wifi_list_refresh_tooltip);
        
        archHeader = rootView.findViewById(R.id.wifi_arch_header);
        
        listView = (ObservableRecyclerView)rootView.findViewById(R.id.wifi_list_view);
        
        noWifiHint = rootView.findViewById(R.id.wifi_no_wifilist_hint);
        
        refreshProgress = rootView.findViewById(R.id.wifi_refresh_progress);
        
        View titleView = rootView.findViewById(R.id.page_title);
        
        wifiSwitch = (DurianSwitch)titleView.findViewById(R.id.wifi_conn_onoff);
        // With state saving off, a restored checked value cannot override the one taken from the
        // controller just below.
        wifiSwitch.setSaveEnabled(false);
        
        if(wifiController.isWifiEnabled()) {
            wifiSwitch.setChecked(true);
        }

        else {
            wifiSwitch.setChecked(false);
        }
        
        // Attached only after the initial setChecked call, so setting the starting value does not
        // fire the listener.
        wifiSwitch.setOnCheckedChangeListener(new ConnListSwitchListener(this));
        
        titleView.findViewById(R.id.wifi_refresh_btn).setOnClickListener(this);

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        
        // A null list takes the hint branch. A non-null list builds the adapter even when it is
        // empty.
        List scanList = wifiController.buildNetworkList();
        
        // 列表初始化
        if(scanList != null) {

            // Starts the connection-info task only if connected, before the adapter exists.
            loadConnectionInfo();

            // Header and footer are inflated with no parent and passed to the adapter, together
            // with this fragment as its callback.
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.alsario_app_list_recycler_header, null);
            
            View footer = LayoutInflater.from(getActivity()).inflate(R.layout.alsario_app_list_recycler_footer, null);

            WifiStatusListAdapter adapter = new WifiStatusListAdapter(getActivity(), scanList, wifiController, header, footer, this);

            listView.setAdapter(adapter);
            
            listView.setVisibility(View.VISIBLE);
        }

        else {

            // The hint text is replaced only when Wi-Fi is off; otherwise the layout's own text
            // stays.
            if(!wifiController.isWifiEnabled()) {

                TextView textView = (TextView)noWifiHint.findViewById(R.id.hint_text);

                textView.setText(R.string.durian_conn_page_wifi_closed_info);
            }

            noWifiHint.setVisibility(View.VISIBLE);
            
            listView.setVisibility(View.GONE);
        }

        // Registered in both branches, so onScrollChanged runs whether or not the list was shown.
        listView.setScrollViewCallbacks(this);
        
        listView.setHasFixedSize(false);

        return rootView;
    }
    
    /**
     * Each call while connected executes a new CallbackTask wrapping a ConnListStatusCallback for
     * this fragment. While disconnected it does nothing.
     */
    private void loadConnectionInfo() {

        if(wifiController.isWifiConnected()) {
            new CallbackTask(new ConnListStatusCallback(this)).execute();
        }
    }

    /**
     * 设置wifi开关提示
     * @param state
     */
    public void updateSwitchState(int state) {

        // -1 means no hint text. ENABLED and any state code not listed below leave it at -1.
        int info = -1;

        // Before onCreateView the switch is null, so the whole call is ignored.
        if(wifiSwitch != null) {

            // The two transitional states set the switch to the target position but disable it, so
            // it cannot be flipped mid-change. The settled states re-enable it.
            if(state == WifiManager.WIFI_STATE_DISABLED) {

                wifiSwitch.setChecked(false);
                wifiSwitch.setEnabled(true);
                info = R.string.durian_conn_page_wifi_closed_info;
            }

            else if(state == WifiManager.WIFI_STATE_DISABLING) {

                wifiSwitch.setChecked(false);
                wifiSwitch.setEnabled(false);
                info = R.string.durian_conn_page_wifi_closing_info;
            }

            else if(state == WifiManager.WIFI_STATE_ENABLED) {
                
                wifiSwitch.setChecked(true);
                wifiSwitch.setEnabled(true);
            }

            else if(state == WifiManager.WIFI_STATE_ENABLING) {

                wifiSwitch.setChecked(true);
                wifiSwitch.setEnabled(false);
                info = R.string.durian_conn_page_wifi_opening_info;
            }

            // Only ENABLED restores the list. Every other code, including unknown ones, takes the
            // hint branch.
            if(state == WifiManager.WIFI_STATE_ENABLED) {

                listView.setVisibility(View.VISIBLE);
                // Scrolls back to the top so the floating logo, made visible next, matches an
                // unscrolled list.
                listView.scrollToPosition(0);
                
                frontLogoLayout.setVisibility(View.VISIBLE);

                noWifiHint.setVisibility(View.GONE);
                
                refreshProgress.setVisibility(View.GONE);

                if(wifiController.isWifiConnected()) {
                    logoIcon.setImageResource(R.drawable.wifi_logo_conn_ok);
                    logoIconFront.setImageResource(R.drawable.wifi_logo_conn_ok);
                }

                else {
                    logoIcon.setImageResource(R.drawable.wifi_logo_conn_failed);
                    logoIconFront.setImageResource(R.drawable.wifi_logo_conn_failed);
                }
            }

            else {

                TextView txtInfo = (TextView)noWifiHint.findViewById(R.id.hint_text);

                // For example, DISABLING shows the closing text. An unknown state leaves info at
                // -1, which hides the text but still shows the hint view.
                if(info != -1) {
                    txtInfo.setVisibility(View.VISIBLE);
                    txtInfo.setText(info);
                }

                else {
                    txtInfo.setVisibility(View.GONE);
                }

                listView.setVisibility(View.GONE);
                // The arch header is hidden only in this branch. The ENABLED branch leaves it as
                // it was until the next scroll event sets it.
                archHeader.setVisibility(View.GONE);
                noWifiHint.setVisibility(View.VISIBLE);
                
                refreshProgress.setVisibility(View.GONE);
                
                // Wi-Fi off or changing state implies no connection, so the failed logo is set
                // without asking the controller.
                logoIcon.setImageResource(R.drawable.wifi_logo_conn_failed);
                logoIconFront.setImageResource(R.drawable.wifi_logo_conn_failed);
            }
        }
    }
    
    /**
     * Rows get the new state first. CONNECTED then starts a rescan, and DISCONNECTED changes
     * nothing more. state must not be null. Ignored before onCreateView.
     */
    public void onNetworkStateChanged(NetworkInfo.State state) {

        // wifiSwitch is set in onCreateView, so its presence serves as the check that the views
        // exist.
        if(wifiSwitch != null) {
            
            if (listView != null) {
                // The adapter is told first, so rows update even for states that trigger nothing
                // more here.
                WifiStatusListAdapter adapter = (WifiStatusListAdapter)listView.getAdapter();

                if (adapter != null) {
                    adapter.onNetworkStateChanged(state);
                }   
            }

            // Only CONNECTED starts a rescan. Other states, such as CONNECTING, reach only the
            // adapter.
            if(state.equals(NetworkInfo.State.DISCONNECTED)) {
                
            }
            
            else if(state.equals(NetworkInfo.State.CONNECTED)) {
                
                wifiController.startScan();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()) {

        case R.id.wifi_refresh_btn:

            // A refresh scans only while Wi-Fi is on, and the tooltip stays up until
            // refreshWifiList hides it. While Wi-Fi is off, a toast asks the user to turn it on
            // first.
            if(wifiController.isWifiEnabled()) {

                wifiController.startScan();

                refreshTooltip.setVisibility(View.VISIBLE);
            }

            else {
                showToast("请先开启WiFi", Toast.LENGTH_LONG);
            }

            break;

        case R.id.linear_logo_icon_front:
        case R.id.linear_logo_icon_after:
            
            // Either logo opens another screen through the host, and only while connected;
            // otherwise the click is ignored. The cast requires the host to be a
            // FragmentHostActivity.
            if (wifiController.isWifiConnected()) {
                FragmentHostActivity activity = (FragmentHostActivity)getActivity();

                activity.performAction(2, "com.alsario.durianwireless.activity.AlsaRioMerchantInfoActivity", false, 0);
            }

            break;

        default:
            break;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);
    }
    
    /**
     * Reacts to integer events from the adapter side. 0 resets the view to its top, 1 asks the
     * controller for a rescan, and 10 opens another screen through the host. Any other value is
     * ignored.
     */
    @Override
    public void notifyStatus(int event) {
        switch (event) {
        case 0:
            listView.scrollToPosition(0);
            
            // The logo and header are put directly into their unscrolled state instead of waiting
            // for onScrollChanged.
            frontLogoLayout.setVisibility(View.VISIBLE);
            
            archHeader.setVisibility(View.GONE);
            
            listView.invalidate();

            break;

        case 1:
            wifiController.startScan();

            break;
            
        case 10:
            // getActivity returns null once the fragment is detached, so this check makes the
            // event a no-op at that point.
            FragmentHostActivity activity = (FragmentHostActivity)getActivity();
            
            if (activity != null) {
                activity.performAction(2, "com.alsario.durianwireless.activity.AlsaRioUserLoginActivity", false, 0);
            }

            break;
        }
    }
    
    /**
     * Needs onCreateView to have run, because rootView, refreshTooltip and the logo views are used
     * without null checks. It hides the tooltip, brings the list back if it was hidden, updates
     * the logo, and then loads the controller's current network list into the adapter.
     */
    public void refreshWifiList() {
        ObservableRecyclerView recyclerView = (ObservableRecyclerView)rootView.findViewById(R.id.wifi_list_view);

        refreshTooltip.setVisibility(View.GONE);
        
        // The list is made visible again only if it is GONE, and the hint is hidden along with it.
        if (View.GONE == recyclerView.getVisibility()) {
            recyclerView.setVisibility(View.VISIBLE);
            noWifiHint.setVisibility(View.GONE);
        }

        if (wifiController.isWifiConnected()) {
            logoIcon.setImageResource(R.drawable.wifi_logo_conn_ok);
            logoIconFront.setImageResource(R.drawable.wifi_logo_conn_ok);
        }

        else {
            logoIcon.setImageResource(R.drawable.wifi_logo_conn_failed);
            logoIconFront.setImageResource(R.drawable.wifi_logo_conn_failed);
        }
        
        // Reads the controller again from the host; this local hides the field for the rest of the
        // method.
        WifiController wifiController = ((AlsaRioClientTabActivity)getActivity()).getWifiController();

        List scanList = wifiController.buildNetworkList();
        
        // Runs before the adapter is touched, and starts a task only while connected.
        loadConnectionInfo();

        WifiStatusListAdapter adapter = (WifiStatusListAdapter)recyclerView.getAdapter();

        // No adapter exists here only when onCreateView got a null list, because that is the one
        // path that never sets one.
        if (null == adapter) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.alsario_app_list_recycler_header, null);
            
            View footer = LayoutInflater.from(getActivity()).inflate(R.layout.alsario_app_list_recycler_footer, null);
            
            recyclerView.setAdapter(new WifiStatusListAdapter(getActivity(), scanList, ((AlsaRioClientTabActivity)getActivity()).getWifiController(), header, footer, this));
        }

        else {
            // clearConnecting, mergeItems and setItems run in this order with the same list, and
            // then a single notifyDataSetChanged redraws every row.
            adapter.clearConnecting();

            adapter.mergeItems(scanList);

            adapter.setItems(scanList);

            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * scrollY is the scroll offset in pixels. The floating logo hides past one threshold and the arch
     * header shows past another. Both thresholds are read from resources on every event.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The comparison is strictly greater. If the threshold were 100px, scrollY 101 would hide
        // the logo and 100 would show it.
        if(scrollY > getResources().getDimensionPixelOffset(R.dimen.alsario_logo_front_scroll_shown_y)) {
            frontLogoLayout.setVisibility(View.GONE);
        }

        else {
            frontLogoLayout.setVisibility(View.VISIBLE);
        }

        int dimen = getResources().getDimensionPixelOffset(R.dimen.alsario_arch_header_scroll_height);

        // Uses the _max dimension. Because the test is strictly greater, the header stays hidden
        // at exactly that offset.
        if(scrollY > getResources().getDimensionPixelOffset(R.dimen.alsario_arch_header_scroll_height_max)) {
            archHeader.setVisibility(View.VISIBLE);
        }

        else {
            archHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        motionState = 0;
        if(scrollState == ScrollState.DOWN) {

        }

        else if(scrollState == ScrollState.UP) {
            
        }
        
    }
    
    /**
     * Parses a JSON reply whose integer "Result" field means success when it is 0. A missing field
     * counts as -1, which is a failure. A null result does nothing. Unparsable JSON, or a
     * non-integer Result, only shows the failure toast and leaves the adapter untouched.
     */
    public void handleAuthResult(String result) {
        int jCode;

        try {
            if (result != null) {
                JSONObject json = new JSONObject(result);

                if (json.has("Result")) {
                    jCode = json.getInt("Result");
                }

                else {
                    jCode = -1;
                }

                // Needs the list to have an adapter. Status 0 is passed on success and 2 on
                // failure.
                WifiStatusListAdapter adapter = (WifiStatusListAdapter)listView.getAdapter();

                if(0 == jCode) {
                    showToast("认证成功，已能上网", Toast.LENGTH_LONG);

                    adapter.setConnectStatus(0);
                }

                else {
                    showToast("认证失败", Toast.LENGTH_LONG);

                    adapter.setConnectStatus(2);
                }

                // One notifyDataSetChanged after either branch redraws the rows with the new
                // status.
                adapter.notifyDataSetChanged();
            }

        }

        catch(JSONException e) {
            showToast("认证失败", Toast.LENGTH_LONG);

            e.printStackTrace();
        }
    }
}
