/*
 * Drives a Wi-Fi connection panel that slides in from the left edge of the screen. The panel holds
 * a list of scanned networks, a separate item for the current connection, and a hint shown when
 * there is nothing to list. setup() must run first: it places the panel off screen and finds the
 * views that refresh(), updateHint() and the state callbacks use. The show and hide animations
 * move the panel between states 1 (hidden), 2 (animating) and 0 (shown), and onAnimationEnd
 * completes each transition. List events arrive through onAction(), because this controller is
 * handed to the list adapter as its action listener.
 */
package com.alsario.durianwireless.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.WifiController;
import com.alsario.durianwireless.content.WifiNetwork;
import com.alsario.durianwireless.task.AnimUtils;
import com.alsario.durianwireless.view.adapter.WifiActionListener;
import com.alsario.durianwireless.view.adapter.WifiListAdapter;
import com.alsario.durianwireless.view.material.refresh.MaterialRefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiConnController implements Animator.AnimatorListener, WifiActionListener {

    private Context context = null;
    private View root = null;
    private View emptyHint = null;

    private MaterialRefreshLayout refreshLayout = null;
    private RecyclerView listView = null;
    /**
     * Shows the current connection above the list. It is created only in setup(), so refresh(),
     * onAction(), onAuthResult() and playHideAnimators(), which use it without a null check, need
     * setup() to have run first.
     */
    private WifiItemView selectedItem = null;

    /**
     * Both animator fields are kept so onAnimationEnd can tell by identity which animation
     * finished; each is cleared to null once it has.
     */
    private AnimatorSet showAnimator = null;
    private AnimatorSet hideAnimator = null;

    /**状态码：0-已显示，1-已隐藏，2-动画播放中**/
    private int state = 1;

    /**
     * This field is package-private so RefreshListener can check Wi-Fi and start scans through it.
     */
    WifiController wifiController = null;

    /**
     * Horizontal position of the hidden panel. computeOffsets() sets it to minus the display
     * width.
     */
    private float offsetX = 0;
    private float offsetY = 0;

    /**
     * The constructor only stores its arguments; no view is touched until setup().
     */
    public WifiConnController(Context ctx, View root, WifiController data) {
        this.root = root;
        this.context = ctx;
        this.wifiController = data;
    }

    /**
     * 创建显示动画
     */
    private AnimatorSet createShowAnimator() {
        // A null root yields no animator, and playShowAnimators then does nothing.
        if (this.root == null) {
            return null;
        }

        // The scale set becomes the returned set, and the move and fade sets are added to it with
        // playTogether, so all three start together.
        this.showAnimator = AnimUtils.animateScale(this.root, 1f, 1f, 300);
        AnimatorSet moveAnimator = AnimUtils.animateTranslation(this.root, 0, 0, 300);
        AnimatorSet alphaAnimator = AnimUtils.animateAlpha(this.root, 1f, 300);
        this.showAnimator.addListener(this);
        this.showAnimator.playTogether(moveAnimator);
        this.showAnimator.playTogether(alphaAnimator);

        //状态：动画播放中
        this.root.setVisibility(View.VISIBLE);
        // The root was made visible just above so the slide-in can be seen. The state stays 2
        // until onAnimationEnd sets it to 0.
        this.state = 2;

        return this.showAnimator;
    }

    /**
     * 创建隐藏动画
     */
    private AnimatorSet createHideAnimator() {
        if (this.root == null) {
            return null;
        }

        this.hideAnimator = AnimUtils.animateScale(this.root, 1f, 1f, 300);
        // Compared with the show set, the translation set is given offsetX where the show set has
        // 0, and the fade set is given 0f where the show set has 1f. The root stays visible until
        // onAnimationEnd.
        AnimatorSet moveAnimator = AnimUtils.animateTranslation(this.root, this.offsetX, 0, 300);
        AnimatorSet alphaAnimator = AnimUtils.animateAlpha(this.root, 0f, 300);
        this.hideAnimator.addListener(this);
        this.hideAnimator.playTogether(alphaAnimator);
        this.hideAnimator.playTogether(moveAnimator);

        //状态：动画播放中
        this.state = 2;

        return this.hideAnimator;
    }

    /**
     * Puts the panel in its hidden state: transparent, shifted by the offsets, GONE, and state 1.
     */
    private void resetViews() {
        // initialize default states
        this.root.setAlpha(0f);
        // The offsets must be computed before the translations below use them.
        this.computeOffsets();
        this.root.setTranslationX(this.offsetX);
        this.root.setTranslationY(this.offsetY);
        this.root.setVisibility(View.GONE);
        this.state = 1;// 已隐藏

        // The blocker stops touches that land on the panel's empty areas from reaching what lies
        // beneath it.
        this.root.setOnTouchListener(new TouchBlocker(this));
    }

    public void setup() {
        // Without a root, every view field stays null.
        if (this.root == null) {
            return;
        }

        resetViews();

        this.listView = (RecyclerView) this.root.findViewById(R.id.wifi_conn_list_view);

        // This wraps the layout's connected-network item and shares the Wi-Fi controller with it.
        this.selectedItem = new WifiItemView(this.context, this.root.findViewById(R.id.durian_wifi_selected_item), this.wifiController);
        this.emptyHint = this.root.findViewById(R.id.wifi_no_wifilist_hint);
        this.emptyHint.setVisibility(View.GONE);

        refreshLayout = (MaterialRefreshLayout)this.root.findViewById(R.id.refresh);
        // The RefreshListener starts a scan on a pull, and refresh() later ends the spinner.
        this.refreshLayout.setMaterialRefreshListener(new RefreshListener(this));

        // 设置RecyclerView的摆放类型
        this.listView.setLayoutManager(new LinearLayoutManager(this.context));

        // Only a null result counts as "no networks"; a non-null list, even an empty one, shows
        // the list view.
        List<WifiNetwork> wifiList = this.wifiController.buildNetworkList();

        if (wifiList != null) {
            // 显示已连接信息Item
            WifiNetwork activeConn = this.selectedItem.findFirstValid(wifiList);
            this.selectedItem.setConnInfo(activeConn);

            // 显示热点列表
            WifiListAdapter listAdapter = new WifiListAdapter(this.context, null, this.wifiController, null, null, this);
            // The adapter built above gets this controller as its last argument, as its action
            // listener, so its events reach onAction().
            listAdapter.setItems(wifiList);
            this.listView.setAdapter(listAdapter);

            this.listView.setVisibility(View.VISIBLE);
        } else {// 无WIFI热点
            // WIFI未打开时给出提示信息
            if (!this.wifiController.isWifiEnabled()) {
                // The hint text changes only when Wi-Fi is off; otherwise the layout's own text
                // stays.
                TextView infoText = (TextView) this.emptyHint.findViewById(R.id.hint_text);
                infoText.setText(R.string.durian_conn_page_wifi_closed_info);
            }

            this.emptyHint.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);

            // 隐藏已连接的WIFI热点Item
            this.selectedItem.setConnInfo(null);
        }

        this.listView.setHasFixedSize(false);
    }

    /**
     * 显示提示tag
     */
    public void updateHint(int wifiState) {
        // This stays -1 unless one of the three states below that are not ENABLED matches; the
        // ENABLED branch never reads it.
        int hintRes = -1;

        if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            //wifi   closed
            hintRes = R.string.durian_conn_page_wifi_closed_info;
        } else if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
            //wifi   closing
            hintRes = R.string.durian_conn_page_wifi_closing_info;
        } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            //wifi   opened
            hintRes = -1;
        } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
            //wifi   opening
            hintRes = R.string.durian_conn_page_wifi_opening_info;
        }

        // The state comes from the Wi-Fi state broadcast. Only ENABLED shows the list; every other
        // state hides it behind the hint. The selected item is told about every state.
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            this.listView.setVisibility(View.VISIBLE);
            this.emptyHint.setVisibility(View.GONE);
        } else {
            TextView infoText = (TextView) this.emptyHint.findViewById(R.id.hint_text);
            this.listView.setVisibility(View.GONE);
            this.emptyHint.setVisibility(View.VISIBLE);
            infoText.setText(hintRes);
        }

        // The null check covers calls that arrive before setup().
        if (this.selectedItem != null) {
            this.selectedItem.onWifiStateChanged(wifiState);
        }
    }

    /**
     * 响应WIFI连接操作的事件回调
     */
    @Override
    public void onAction(int eventType, Object src) {
        // Event codes: 0 refreshes the connected item, 1 rescans, and 10 asks the hosting activity
        // to open the login screen. Other codes are ignored.
        switch (eventType) {
            case 0: {
                // 刷新已连接信息Item
                this.listView.scrollToPosition(0);
                // When src is null, the connected network is looked up again from a freshly built
                // list, the same way setup() chooses it.
                WifiNetwork conn = (src != null) ? (WifiNetwork) src : this.selectedItem.findFirstValid(this.wifiController.buildNetworkList());
                this.selectedItem.setConnInfo(conn);
                break;
            }

            case 1:
                // 重新扫描热点
                this.wifiController.startScan();
                break;

            case 10: {
                    // 跳转登录页
                    FragmentHostActivity host = (FragmentHostActivity) this.context;
                    if (host != null) {
                        host.performAction(2, "com.alsario.durianwireless.activity.AlsaRioUserLoginActivity", false, 0);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only connState is forwarded, to the connected-network item. Before setup() this does
     * nothing.
     */
    public void setItemFlag(int connState, boolean isAlsario) {
        if(this.selectedItem != null) {
            this.selectedItem.setConnState(connState);
        }
    }

    /**
     * 网络状态更新回调
     */
    public void onNetworkStateChanged(NetworkInfo.State state) {
        // Only DISCONNECTED and CONNECTING change the item; CONNECTED and every other state leave
        // it as it is.
        if (state.equals(NetworkInfo.State.DISCONNECTED)) {
            //断开wifi
            if (this.selectedItem != null) {
                this.selectedItem.setConnInfo(null);
            }
        } else if (state.equals(NetworkInfo.State.CONNECTING)) {
           //连接wifi
            WifiNetwork conn = this.wifiController.getCurrentNetwork();
            if (this.selectedItem != null) {
                this.selectedItem.setConnInfo(conn);
            }
        }
    }

    /**
     * WIFI认证
     */
    public void onAuthResult(String authRes) {
        // Expects a JSON object with an integer "Result" field. {"Result":0} gives a success toast
        // and connection state 0. {"Result":5}, or an object without "Result" (rc stays -1), gives
        // a failure toast and state 1. Text that is not JSON gives state 2, and a null authRes
        // does nothing.
        try {
            if (authRes != null) {
                JSONObject retInfo = new JSONObject(authRes);

                int rc = -1;
                if (retInfo.has("Result")) {
                    rc = retInfo.getInt("Result");
                }

                // The adapter is read before the branch so the redraw below can check it for null.
                WifiListAdapter listAdapter = (WifiListAdapter) this.listView.getAdapter();

                if (rc == 0) {

                    Toast.makeText(this.context.getApplicationContext(), "认证成功，已能上网", Toast.LENGTH_LONG).show();
                    this.selectedItem.setConnState(0);
                } else {

                    Toast.makeText(this.context.getApplicationContext(), "认证失败", Toast.LENGTH_LONG).show();
                    this.selectedItem.setConnState(1);
                }

                // The list is redrawn after success or rejection, but not after a parse error. Before
                // the first scan there is no list to redraw.
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {

            Toast.makeText(this.context.getApplicationContext(), "认证失败", Toast.LENGTH_LONG).show();
            this.selectedItem.setConnState(2);

            e.printStackTrace();
        }
    }

    /**
     * The animations in preAnims, for example those of other views, are added to the panel's show
     * set so they start with it. If root is null, none of them are started.
     */
    public void playShowAnimators(List<AnimatorSet> preAnims) {
        AnimatorSet showAnim = this.createShowAnimator();

        if(showAnim != null) {
            if (preAnims != null) {
                for(AnimatorSet anim : preAnims) {
                    showAnim.playTogether(anim);
                }
            }

            showAnim.start();
        }// end of if(showAnim != null)
    }// end of function playShowAnimators()

    /**
     * 刷新WIFI热点列表
     */
    public void refresh() {
        // The list view is looked up here if setup() has not set it, but selectedItem and
        // emptyHint still need setup().
        if (this.listView == null) {
            this.listView = (RecyclerView) this.root.findViewById(R.id.wifi_conn_list_view);
        }

        // Results have arrived, so the spinner ends now; when RefreshStopTask runs 15 seconds
        // later, it finds nothing refreshing.
        if (this.refreshLayout != null && this.refreshLayout.isRefreshing()) {
            this.refreshLayout.finishRefresh();//结束刷新
        }

        List<WifiNetwork> wifiList = this.wifiController.buildNetworkList();

        if (wifiList != null) {
            // 显示已连接信息Item
            WifiNetwork active = this.selectedItem.findFirstValid(wifiList);
            this.selectedItem.setConnInfo(active);

            // 显示热点列表
            WifiListAdapter listAdapter = (WifiListAdapter) this.listView.getAdapter();
            // An adapter is created here when setup() found no networks and so never set one.
            if (listAdapter == null) {
                listAdapter = new WifiListAdapter(this.context, null, this.wifiController, null, null, this);
                listAdapter.setItems(wifiList);
                this.listView.setAdapter(listAdapter);
            } else {
                listAdapter.mergeItems(wifiList);
                listAdapter.setItems(wifiList);
                listAdapter.notifyDataSetChanged();
            }

            this.emptyHint.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        } else {// 无WIFI热点
            // Unlike setup(), this branch leaves the hint text unchanged.
            this.emptyHint.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
            // 隐藏已连接的WIFI热点Item
            this.selectedItem.setConnInfo(null);
        }// end of else
    }// end of function refresh()

    /**
     * Mirrors playShowAnimators. The panel's state stays 2 until onAnimationEnd marks it hidden.
     */
    public void playHideAnimators(List<AnimatorSet> preAnimators) {
        AnimatorSet hideAnim = this.createHideAnimator();
        if (hideAnim != null) {
            if (preAnimators != null) {
                for (AnimatorSet anim : preAnimators) {
                    hideAnim.playTogether(anim);
                }
            }

            hideAnim.start();
        }// end of if(hideAnim != null)

        // collapse selected item
        this.selectedItem.collapse();
    }// end of function playHideAnimators()

    /**
     * The context must be a BaseActivity, or the cast fails. For a display 1080 pixels wide,
     * offsetX becomes -1080, which puts the panel just off the left edge.
     */
    public void computeOffsets() {
        this.offsetX = -((BaseActivity)this.context).getWindowManager().getDefaultDisplay().getWidth();
        this.offsetY = 0f;
    }

    public int getState() {
        return this.state;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animators that are neither of the two current sets are ignored.
        if(animation == this.showAnimator) {
            this.showAnimator = null;
            this.state = 0;// 已显示
        } else if(animation == this.hideAnimator) {
            this.hideAnimator = null;
            // The root becomes INVISIBLE here, unlike GONE in resetViews, so it keeps its layout
            // space after a hide.
            this.root.setVisibility(View.INVISIBLE);
            this.state = 1;// 已隐藏
        }// end of else if
    }// end of onAnimationEnd

    @Override
    public void onAnimationStart(Animator animation) {
        // do nothing
    }

    /**
     * A cancelled Animator still reports onAnimationEnd afterwards, so the state does not stay at
     * 2 after a cancel.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do nothing
    }
}
