package com.alsario.durianwireless.view.adapter;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.content.WifiController;
import com.alsario.durianwireless.content.WifiNetwork;
import com.alsario.durianwireless.content.provider.UserAccount;
import com.alsario.durianwireless.view.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi列表适配器
 */
public class WifiListAdapter extends RecyclerView.Adapter {

    /**
     * View type indicating a list header
     */
    private final int viewTypeHeader = 0;

    /**
     * View type indicating a list item
     */
    private final int viewTypeItem = 1;

    /**
     * View type indicating a list footer
     */
    private final int viewTypeFooter = 2;

    /**
     * 操作忽略
     */
    private final int actionIgnore = 3;

    /**
     * Update code used after connecting to a network
     */
    private final int actionConnect = 0;

    /**
     * State value of the connected item; also the update code used after forgetting a network
     */
    private final int stateConnected = 1;

    /**
     * Application context
     */
    Context context;

    /**
     * Action listener
     */
    WifiActionListener callback = null;

    /**
     * 头部视图
     */
    View headerView = null;

    /**
     * 最后一个子项视图
     */
    private View lastItemView = null;

    /**
     * 尾部视图
     */
    private View footerView = null;

    /**
     * 集合数据
     */
    private List wifiItems;

    /**
     * WiFi helper utility class
     */
    WifiController wifiHelper;

    /**
     * 缓存对象
     */
    private UserManager settings = null;

    /**
     * 构造器
     *
     * @param c      context
     * @param list   data list
     * @param helper WiFi helper
     * @param header WiFi list header
     * @param footer WiFi list footer
     * @param cb     action callback
     */
    public WifiListAdapter(Context c, List list, WifiController helper, View header,
                           View footer, WifiActionListener cb) {
        this.context = c;
        this.wifiItems = list;
        this.wifiHelper = helper;
        this.callback = cb;
        this.headerView = header;
        this.footerView = footer;
        settings = UserManager.getInstance(context);
    }

    /**
     * 返回信号Icon资源
     *
     * @param level int level
     * @return icon
     */
    public static int signalIconRes(int level) {
        // Level 1 to 3 map to the second to fourth strength icons. Level 0, negatives and values
        // above 3 get the first icon. For example, level 2 gives strength_3.
        int iconRes = R.drawable.durian_wifi_conn_strength_1;
        switch (level) {
            case 1:
                iconRes = R.drawable.durian_wifi_conn_strength_2;
                break;
            case 2:
                iconRes = R.drawable.durian_wifi_conn_strength_3;
                break;
            case 3:
                iconRes = R.drawable.durian_wifi_conn_strength_4;
                break;
            default:
                break;
        }
        return iconRes;
    }

    /**
     * resolve the account authenticated with: the logged-in user's stored phone number
     *
     * @param currentActivity activity
     * @return account
     */
    String resolveAccount(BaseActivity currentActivity) {
        String account = null;
        // Returns null when no user is logged in (id -1) or no AP record exists for the id.
        int userId = currentActivity.getLoginUserId();

        if (userId != -1) {
            // Never null here because -1 was excluded above. The id goes in as its decimal string,
            // so 42 becomes "42".
            String selection = userId == -1 ? null : userId + "";
            UserAccount userAccount = UserDeviceDao.findUserById(context, selection);
            if (userAccount != null) {
                account = userAccount.telphone;
            }
        }
        return account;
    }

    /**
     * Create a new network connection using the provided parameters.
     *
     * @param config   configuration object
     * @param ssid     SSID of network
     * @param password connection password
     * @param security network security level
     * @param action   connection action code
     */
    final void performAction(WifiConfiguration config, String ssid, String password, int security, int action) {
        // Action 0 builds a new configuration from ssid, password and security. Action 1 reuses a
        // saved configuration and ignores security. Any other action connects nothing but still
        // updates the list.
        if (action == 0) {
            wifiHelper.createAndConnect(ssid, password, security);
        } else if (action == 1) {
            wifiHelper.connectToConfiguration(config);
            // Saved configurations keep text SSIDs in double quotes. These are stripped so the
            // SSID matches list items, so "\"Home\"" becomes "Home". An SSID not quoted at both
            // ends is used unchanged.
            ssid = config.SSID;
            if (config.SSID.startsWith("\"") && config.SSID.endsWith("\"")) {
                ssid = config.SSID.substring(1, config.SSID.length() - 1);
            }
        }
        // Update code 0 marks the item with this SSID as connected.
        updateItemStates(ssid, actionConnect);
    }

    /**
     * Disconnect the device from a wireless network.
     *
     * @param info current WiFi connection info
     */
    void disconnectNetwork(WifiInfo info) {
        // A null info does nothing: no network is removed and the list is unchanged.
        if (info != null) {
            int netId = info.getNetworkId();
            wifiHelper.removeNetwork(netId);
            // An empty SSID with code 1 matches no named item, so only items still in state 0 are
            // reset.
            updateItemStates("", stateConnected);
        }
    }

    /**
     * Handle event when user item is tapped or long-tapped.
     *
     * @param view item view
     * @param pos  item index
     */
    void onItemTapped(View view, int pos) {
        // While a current network is set, taps only show a wait message. pos -1 passes the bounds
        // check, and code 3 never reads the list.
        if (wifiHelper.getCurrentNetwork() != null) {
            showActionMenu("正在连接WiFi,请稍候", -1, actionIgnore);
        } else {
            WifiNetwork item = (WifiNetwork) wifiItems.get(pos);
            WifiConfiguration config = wifiHelper.findConfiguredNetwork(item.getSsid());
            if (config == null) {
                // An unsaved secured network asks for a password (code 2). An unsaved open network
                // connects right away with no password.
                if (item.getSecurity() != 0) {
                    showActionMenu(item.getSsid(), pos, 2);
                } else {
                    performAction(null, item.getSsid(), null, 0, 0);
                }
            } else {
                // A saved network connects with its stored configuration. The SSID is then taken
                // from that configuration, not from the item.
                performAction(config, null, null, 0, 1);
            }
        }
    }

    /**
     * Update the item states after connecting to (0) or forgetting (1) a network.
     *
     * @param ssid   network SSID
     * @param action action taken on network
     */
    private void updateItemStates(String ssid, int action) {
        // Stays null unless code 0 finds an item whose SSID equals ssid.
        WifiNetwork connectedNetwork = null;
        ArrayList<WifiNetwork> copy = null;
        if (action == actionConnect) {
            // Loops over a copy because matched items are removed from wifiItems inside the loop.
            // Removing from the list being iterated would throw ConcurrentModificationException.
            copy = new ArrayList<WifiNetwork>(wifiItems);
            for (WifiNetwork item : copy) {
                if (item.getSsid().equals(ssid)) {
                    // The connected item leaves the visible list and becomes the helper's current
                    // network. If several items share the SSID, each is removed and the last one
                    // ends up current.
                    item.setState(stateConnected);
                    wifiItems.remove(item);
                    wifiHelper.setCurrentNetwork(item);
                    connectedNetwork = item;
                }
                // Runs after the match, so the just-connected item (state 1) is skipped. Any other
                // item left in state 0 goes back to -1.
                if (item.getState() == 0) {
                    item.setState(-1);
                }
            }
        } else {
            copy = new ArrayList<WifiNetwork>(wifiItems);
            for (WifiNetwork item : copy) {
                if (item.getSsid().equals(ssid)) {
                    // The forgotten network and any item in state 0 return to -1. Nothing is
                    // removed here.
                    item.setState(-1);
                }
                if (item.getState() == 0) {
                    item.setState(-1);
                }
            }
        }
        if (callback != null) {
            // The callback gets the same code (0 after connect, 1 after forget) and the connected
            // item, or null.
            callback.onAction(action, connectedNetwork);
        }
        // Full refresh, because items may have been removed from wifiItems.
        notifyDataSetChanged();
    }

    /**
     * Display a dialog for the user to take a specific action given a list of available
     * options.
     *
     * @param ssid        SSID of the preference item
     * @param pos         network list index
     * @param requestCode request
     */
    final void showActionMenu(String ssid, int pos, int requestCode) {
        // Does nothing without a list. Code 3 shows a message and never reads the list.
        if (wifiItems != null && pos <= wifiItems.size()) {
            WifiNetwork item = null;
            String[] options = null;
            switch (requestCode) {
                // Code 1 offers forget, plus authentication for auth types 1 and 2. Code 0 offers
                // connect.
                case 1:
                case 0:
                    item = (WifiNetwork) wifiItems.get(pos);

                    if (1 == requestCode) {

                        // The authentication entry is at index 0, which moves forget to index 1.
                        // ConnectActionHandler relies on this order.
                        if (item.getPriority() == 1 || item.getPriority() == 2) {
                            options = new String[]{"去认证上网", "忘记网络"};
                        } else {
                            options = new String[]{"忘记网络"};
                        }

                    } else if (requestCode == 0) {
                        options = new String[]{"连接至网络"};
                    }

                    // The handler gets the request code, item and position so it can act on the
                    // chosen index.
                    DialogUtils.showListDialog(context, ssid, options,
                            new ConnectActionHandler(this, requestCode, item, pos));
                    break;
                case 2:
                    // Code 2 asks for a password. The entered text goes to PasswordInputHandler.
                    item = (WifiNetwork) wifiItems.get(pos);
                    DialogUtils.showPasswordDialog(context, ssid, "连接", "取消",
                            new PasswordInputHandler(this, item));
                    break;
                case 3:
                    DialogUtils.showMessage(context, ssid);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set the list items reference for the adapter.
     *
     * @param list updated list of device items
     */
    public void setItems(List list) {
        // Reuses the existing list object by clearing it. The adapter is not notified here.
        if (wifiItems == null) {
            wifiItems = new ArrayList<>();
        } else {
            wifiItems.clear();
        }
        // Only items in state -1 are kept. Connected (1) and state 0 items are dropped. A null
        // list throws.
        for (Object object : list) {
            WifiNetwork wifiItem = (WifiNetwork) object;
            if (wifiItem.getState() == -1) {
                wifiItems.add(wifiItem);
            }
        }
    }

    /**
     * Merge updated list items with current device list items.
     *
     * @param list updated list of device items
     */
    public void mergeItems(List list) {
        // With no list yet, this behaves like setItems.
        if (wifiItems != null) {
            boolean flag = false;
            for (Object oldObj : wifiItems) {
                WifiNetwork oldItem = (WifiNetwork) oldObj;
                for (Object newObj : list) {
                    WifiNetwork newItem = (WifiNetwork) newObj;
                    // Copies the auth type onto a new item with the same SSID when both are in
                    // state 0. Only the first such pair is handled, because flag ends both loops.
                    // wifiItems itself is not changed.
                    if (oldItem.getState() == 0 && newItem.getState() == 0 && oldItem.getSsid().equals(newItem.getSsid())) {
                        newItem.setPriority(oldItem.getPriority());
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    break;
                }
            }
        } else {
            setItems(list);
        }
    }

    @Override
    public int getItemCount() {
        // Header and footer each add one slot. For example, 5 networks with both give 7, and with
        // one of them give 6.
        int count = wifiItems.size();
        if (headerView == null && footerView == null) {
            count = wifiItems.size();
        } else if (headerView != null && footerView != null) {
            count = wifiItems.size() + 2;
        } else {
            count = wifiItems.size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int pos) {
        // Position 0 is the header when one is set, and the last position is the footer when one
        // is set. For example, with both and 3 networks, 0 is the header, 1 to 3 are rows and 4 is
        // the footer.
        int result = viewTypeItem;
        if (headerView != null || footerView != null) {
            // Show header and footer
            if (headerView != null && footerView != null) {
                if (pos == 0) {
                    result = viewTypeHeader;
                } else if (pos == getItemCount() - 1) {
                    result = viewTypeFooter;
                }
            }
            // Show just the header
            else if (headerView != null) {
                result = (pos == 0) ? viewTypeHeader : viewTypeItem;
            }
            // Show just the footer
            else {
                if (pos == getItemCount() - 1) {
                    result = viewTypeFooter;
                }
            }
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WifiItemViewHolder) {
            WifiItemViewHolder wifiItemViewHolder = (WifiItemViewHolder) holder;
            // Drops the header slot, so with a header, position 3 reads wifiItems index 2.
            int position_ = (headerView != null) ? position - 1 : position;
            WifiNetwork item = (WifiNetwork) wifiItems.get(position_);
            wifiItemViewHolder.ssidText.setText(item.getSsid());
            // Security 0 means open. INVISIBLE hides the lock but keeps its space in the row.
            if (item.getSecurity() == 0) {
                wifiItemViewHolder.securityIcon.setVisibility(View.INVISIBLE);
            } else {
                wifiItemViewHolder.securityIcon.setVisibility(View.VISIBLE);
            }
            wifiItemViewHolder.strengthIcon.setVisibility(View.VISIBLE);
            wifiItemViewHolder.strengthIcon.setImageResource(signalIconRes(item.getSignalLevel()));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            View footer = footerViewHolder.listFooter;
            ViewGroup.LayoutParams params = footer.getLayoutParams();
            // Footer fills the remaining height below the header and the items
            int headerHeight = (headerView != null) ? headerView.getHeight() : 0;
            // The newest inflated row's height stands in for every row. Before layout, heights are
            // 0 and the footer takes the full dimension.
            int itemHeight = (lastItemView != null) ? lastItemView.getHeight() : 0;
            int height = this.context.getResources().getDimensionPixelOffset(R.dimen.alsario_footer_calc_scroll_height)
                    - headerHeight - (itemHeight * wifiItems.size());

            // For example, a 1000 px dimension with a 200 px header and five 100 px rows gives
            // 300. With nine rows the value is negative and is clamped to 0.
            if (height <= 0) {
                height = 0;
            }
            params.height = height;
            footer.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == viewTypeHeader) {
            // Header and footer holders wrap the one View given to the constructor, so the same
            // View object is used each time.
            vh = new EmptyViewHolder(headerView);
        } else if (viewType == viewTypeFooter) {
            vh = new FooterViewHolder(footerView);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_alsario_conn_wifi_item,
                    parent, false);
            // Kept for the footer height calculation.
            lastItemView = v;
            WifiItemViewHolder itemViewHolder = new WifiItemViewHolder(v);
            vh = itemViewHolder;
            // Tap and long tap both go to onItemTapped.
            v.setOnClickListener(new WifiItemClickListener(this, itemViewHolder));
            v.setOnLongClickListener(new WifiItemLongClickListener(this, itemViewHolder));

        }
        return vh;
    }

}
