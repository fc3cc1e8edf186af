/*
 * Shows nearby Wi-Fi networks in a scrolling list, with a logo that reflects the connection, a
 * switch that mirrors whether Wi-Fi is on, and a hint view used when there is no list.
 * onCreateView reads the WifiController from the host activity and sets every widget from it. It
 * builds a WifiStatusListAdapter from the controller's network list, or shows the hint when that
 * list is null. After that, clicks, integer events from notifyStatus and scroll offsets update the
 * same views. loadTask makes sure only one connection-info task is held at a time.
 */
package com.alsario.durianwireless.fragment;

import android.os.AsyncTask;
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

/**
 * Serves as the click listener, the WifiListCallback handed to the adapter and the recycler's
 * scroll callback, so all of these events reach this one object.
 */
public class WiFiConnectInfoListFragment extends BaseFragment implements View.OnClickListener, 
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
     * Second clickable logo container; onClick handles it in the same case as frontLogoLayout.
     */
    private View logoIconAfter = null;
    
    // logo容器
    private View frontLogoLayout = null;
    
    /**
     * Made visible when a manual refresh starts a scan.
     */
    private View refreshTooltip = null;
    
 // 管理用户信息
    private UserManager dataManager = null;
    
    /**
     * Holds the result of the last execute call. While it is non-null, loadConnectionInfo starts
     * nothing.
     */
    AsyncTask loadTask = null;
    
    /**
     * Reset to 0 on every up or cancel motion event.
     */
    private int motionState;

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

        // Inflated without attaching to the container; rootView is the field inherited from the
        // base fragment.
        rootView = inflater.inflate(R.layout.alsario_app_wifi_list_fragment, container, false);

        // The host must be an AlsaRioClientTabActivity, or this cast fails. The controller is read
        // first so the logo, switch and list reflect it.
        wifiController = ((AlsaRioClientTabActivity) getActivity()).getWifiController();
        
        logoIcon = (ImageView)rootView.findViewById(R.id.image_logo_icon);
        
        logoIconFront = (ImageView)rootView.findViewById(R.id.image_logo_icon_front);

        // Both logo images get the same drawable so the front and back copies always match.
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
        // Both logo containers share this fragment as listener, and onClick groups their ids into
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
        // controller below.
        wifiSwitch.setSaveEnabled(false);
        
        if(wifiController.isWifiEnabled()) {
            wifiSwitch.setChecked(true);
        }

        else {
            wifiSwitch.setChecked(false);
        }
        
        // Attached only after the initial setChecked call, so setting the starting value does not
        // fire the listener.
        wifiSwitch.setOnCheckedChangeListener(new ConnectInfoSwitchListener(this));
        
        titleView.findViewById(R.id.wifi_refresh_btn).setOnClickListener(this);

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        
        // A null list takes the hint branch. Any non-null list, even an empty one, builds the
        // adapter.
        List scanList = wifiController.buildNetworkList();
        
        // 列表初始化
        if(scanList != null) {

            loadConnectionInfo();

            // Header and footer are inflated with no parent and passed to the adapter, along with
            // this fragment as its callback.
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.alsario_app_list_recycler_header, null);
            
            View footer = LayoutInflater.from(getActivity()).inflate(R.layout.alsario_app_list_recycler_footer, null);

            WifiStatusListAdapter adapter = new WifiStatusListAdapter(getActivity(), scanList, wifiController, header, footer, this);

            listView.setAdapter(adapter);
            
            listView.setVisibility(View.VISIBLE);
        }

        else {

            // Only the Wi-Fi-off case replaces the hint text; otherwise the layout's own text
            // stays.
            if(!wifiController.isWifiEnabled()) {

                TextView textView = (TextView)noWifiHint.findViewById(R.id.hint_text);

                textView.setText(R.string.durian_conn_page_wifi_closed_info);
            }

            noWifiHint.setVisibility(View.VISIBLE);
            
            listView.setVisibility(View.GONE);
        }

        // Registered in both branches, so scroll handling is wired up even while the list is
        // hidden.
        listView.setScrollViewCallbacks(this);
        
        listView.setHasFixedSize(false);

        return rootView;
    }
    
    /**
     * Starts the task only while connected and while no task is held. ConnectInfoStatusCallback
     * clears loadTask when the task is done, so at most one runs at a time.
     */
    private void loadConnectionInfo() {

        // For example, with two calls while connected, the first stores the task and the second
        // sees loadTask non-null and returns. While disconnected, neither call starts anything.
        if(wifiController.isWifiConnected() && loadTask ==  null) {
            
        	loadTask = new CallbackTask(new ConnectInfoStatusCallback(this)).execute();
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

            // A scan starts only while Wi-Fi is on, and the tooltip is then shown. Otherwise a
            // toast asks the user to turn Wi-Fi on first.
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
            
            // Either logo opens another screen through the host, and only while connected. The
            // cast requires the host to be a FragmentHostActivity.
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
     * Event 0 resets the list and header to their top state, 1 asks for a rescan, and 10 opens
     * another screen through the host. Any other value is ignored.
     */
    @Override
    public void notifyStatus(int event) {
        
        switch (event) {
        case 0:
            listView.scrollToPosition(0);
            
            frontLogoLayout.setVisibility(View.VISIBLE);
            
            archHeader.setVisibility(View.GONE);
            
            listView.invalidate();
            
            break;

        case 1:
            wifiController.startScan();

            break;
            
        case 10:
            // getActivity returns null after detaching, and in that case the event is ignored.
            FragmentHostActivity activity = (FragmentHostActivity)getActivity();
            
            if (activity != null) {
                activity.performAction(2, "com.alsario.durianwireless.activity.AlsaRioUserLoginActivity", false, 0);
            }

            break;
        }
    }
    
    /**
     * scrollY is the scroll offset in pixels. The floating logo hides past one threshold and the arch
     * header shows past another.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The comparison is strictly greater. If the threshold were 100px, scrollY 101 would hide
        // the logo and 100 would keep it visible.
        if(scrollY > getResources().getDimensionPixelOffset(R.dimen.alsario_logo_front_scroll_shown_y)) {
            frontLogoLayout.setVisibility(View.GONE);
        }

        else {
            frontLogoLayout.setVisibility(View.VISIBLE);
        }

        int dimen = getResources().getDimensionPixelOffset(R.dimen.alsario_arch_header_scroll_height);

        // Uses the _max dimension, and at exactly that offset the header stays hidden.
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

}
