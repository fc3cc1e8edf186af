/*
 * Drives the list of WiFi networks and turns taps and long presses into connect, forget or
 * authentication actions through WifiController, dialogs and the hosting activity's SDK manager.
 * handleItemClick and handleItemLongClick either act at once or open showActionDialog, whose
 * choices end in connectNetwork, disconnectNetwork or an authentication request. Those two call
 * updateConnectionStatus, which rewrites entry states in the shared items list, moves the network
 * being joined to the front, records it as connectingItem, tells the WifiListCallback and redraws.
 * While connectingItem is set, both tap handlers only show a wait message; the owner clears it
 * through onNetworkStateChanged on CONNECTED or through clearConnecting. mergeItems and
 * setConnectStatus let the owner keep an entry's priority across list refreshes.
 */
package com.alsario.durianwireless.view.adapter;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.activity.AlsaRioClientTabActivity;
import com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.content.WifiController;
import com.alsario.durianwireless.content.WifiNetwork;
import com.alsario.durianwireless.content.provider.UserAccount;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.view.DialogUtils;
import com.alsario.durianwireless.view.InputValidator;
import com.alsario.durianwireless.view.ItemSelectCallback;
import com.alsario.sdk.manager.SDKManagerAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * RecyclerView adapter for the WiFi list. Position 0 holds the optional header and the last
 * position holds the optional footer. Item handlers and binding skip the header's slot, if any. A
 * WifiNetwork state of 0 is drawn as connected, 1 as connecting, and -1 as neither. Priority picks
 * the status icon and whether authentication is offered.
 */
public class WifiStatusListAdapter extends RecyclerView.Adapter {

    /**
     * Is cast to AlsaRioClientTabActivity or BaseActivity in the tap and state handlers, so it has
     * to be the hosting activity.
     */
    Context context;
    /**
     * Holds WifiNetwork entries and is kept by reference, so reordering here also changes the
     * caller's list.
     */
    List items;
    WifiController connectionManager;
    /**
     * These are the view types returned by getItemViewType; typeLoading also serves as the
     * showActionDialog type for the plain wait message.
     */
    private final int typeHeader = 0;
    private final int typeItem = 1;
    private final int typeFooter = 2;
    private final int typeLoading = 3;
    /**
     * These double as connectNetwork modes and showActionDialog types: 0 creates a new
     * configuration or offers the connect menu, and 1 joins a saved configuration or offers the
     * forget menu.
     */
    private final int modeConnect = 0;
    private final int modeForget = 1;
    /**
     * Holds the entry being joined, set by updateConnectionStatus; while it is non-null, taps and
     * long presses do nothing but show the wait message.
     */
    private WifiNetwork connectingItem = null;
    WifiListCallback listener = null;
    private View headerView = null;
    /**
     * Holds the most recently inflated row, used only for its height when sizing the footer; it is
     * null until a row has been created.
     */
    private View itemView = null;
    private View footerView = null;
    private UserManager appSettings = null;

    public WifiStatusListAdapter(Context context, List list, WifiController connectionManager, View headerView, View footerView, WifiListCallback listener) {
        this.context = context;
        this.items = list;
        this.connectionManager = connectionManager;
        this.listener = listener;
        this.headerView = headerView;
        this.footerView = footerView;
        this.appSettings = UserManager.getInstance(context);
    }

    /**
     * Returns the stored phone number of the logged-in user, the account authenticated with.
     * Returns null when the login id is -1 or no record exists for it. Example: id 42 looks up
     * user "42".
     */
    private String loadAccount(BaseActivity context) {
        String account = null;
        int id = context.getLoginUserId();
        String userId = null;
        if (id != -1) {
            userId = id == -1 ? null : id + "";
            // The lookup uses the adapter's own context field, while the argument only supplies
            // the login id.
            UserAccount user = UserDeviceDao.findUserById(this.context, userId);
            if (user != null)
                account = user.telphone;
        }
        return account;
    }

    /**
     * Mode 0 creates a configuration from ssid, password and security; mode 1 joins the saved
     * target and takes the name from it, so ssid may be null and security is ignored. In either
     * case the entry is then marked as connecting.
     */
    final void connectNetwork(WifiConfiguration target, String ssid, String password, int security, int mode) {
        if (modeConnect == mode) {// 新网络
            connectionManager.createAndConnect(ssid, password, security);
        } else if (modeForget == mode) {// 老网络
            connectionManager.connectToConfiguration(target);
            ssid = target.SSID;
            // Saved configurations keep the SSID in double quotes, which are stripped here so it
            // matches list entries; for example, a stored value of "Home" including its quotes
            // becomes Home.
            if (target.SSID.startsWith("\"") && target.SSID.endsWith("\""))
                ssid = target.SSID.substring(1, target.SSID.length() - 1);
        }

        updateConnectionStatus(ssid, 0);
    }

    /**
     * Removes the current connection's network by id, then passes an empty SSID with status 1 so
     * updateConnectionStatus drops each connected entry to -1 and notifies the listener. Null info
     * does nothing and sends no notification.
     */
    private void disconnectNetwork(WifiInfo info) {
        if (info != null) {
            int networkId = info.getNetworkId();
            connectionManager.removeNetwork(networkId);

            String ssid = "";
            updateConnectionStatus(ssid, 1);
        }
    }

    private void handleItemClick(View v, final int position) {
        // A connection started here is still pending, so the tap only shows the wait message;
        // position -1 is never read for typeLoading.
        if (this.connectingItem != null) {
            String message = "正在连接WiFi,请稍候";
            showActionDialog(message, -1, typeLoading);
            return;
        }
        WifiNetwork target = (WifiNetwork) this.items.get(position);
        WifiInfo info = this.connectionManager.getCurrentConnectionInfo();
        // This is null when nothing is connected, which makes the equals below false and treats
        // the entry as not current.
        String ssid = info == null ? null : CommonUtils.removeQuotes(info.getSSID(), 0);
        if (target.getSsid().equals(ssid)) {
            // Priority 10 on the current network opens no menu on tap, while a long press still
            // offers forget.
            if (target.getPriority() == 10)
                return;
            showActionDialog(target.getSsid(), position, 1);
        } else {
            // A saved configuration is joined without asking for a password; an unsaved secured
            // network (security not 0) asks for one, and an open one is joined at once.
            WifiConfiguration config = this.connectionManager.findConfiguredNetwork(target.getSsid());
            if (config == null) {
                if (target.getSecurity() != 0) {
                    showActionDialog(target.getSsid(), position, 2);
                } else {
                    connectNetwork(null, target.getSsid(), null, 0, 0);
                }
            } else {
                connectNetwork(config, null, null, 0, 1);
            }
        }
    }

    /**
     * Status 0 marks the entry named ssid as connecting (state 1), moves it to index 0 and stores
     * it in connectingItem; status 1 sets that entry to -1. In both cases any entry still
     * connected (state 0) drops to -1. Example: [A connected, B, C] with C and status 0 gives [C
     * connecting, A -1, B].
     */
    private void updateConnectionStatus(String ssid, int status) {
        if (status == 0) {
            // Walking a copy lets the loop remove and reinsert entries in items without disturbing
            // the iterator.
            List list = new ArrayList(this.items);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                WifiNetwork network = (WifiNetwork) it.next();
                if (network.getSsid().equals(ssid)) {
                    network.setState(1);
                    this.items.remove(network);
                    this.items.add(0, network);
                    this.connectingItem = network;
                }
                // This check runs after the name check, so the matched entry (now state 1) is left
                // alone while the old connection loses its connected state.
                if (network.getState() == 0)
                    network.setState(-1);
            }
        } else {
            List list = new ArrayList(this.items);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                WifiNetwork network = (WifiNetwork) it.next();
                if (network.getSsid().equals(ssid))
                    network.setState(-1);
                if (network.getState() == 0)
                    network.setState(-1);
            }
        }
        // The listener gets the same status code, 0 or 1, before the full redraw.
        if (this.listener != null) {
            this.listener.notifyStatus(status);
        }
        notifyDataSetChanged();
    }

    /**
     * Type 0 offers connect, type 1 offers forget plus authenticate for priority 1 or 2, type 2
     * asks for a password, and typeLoading shows a plain message. position indexes items and is
     * read again when the user chooses.
     */
    final void showActionDialog(String message, final int position, final int type) {
        String[] items = null;
        switch (type) {
            case modeConnect:
            case modeForget:
                if (modeForget == type) {
                    WifiNetwork network = (WifiNetwork) this.items.get(position);
                    if (network.getPriority() == 1 || network.getPriority() == 2) {
                        items = new String[]{"去认证上网", "忘记网络"};
                    } else {
                        items = new String[]{"忘记网络"};
                    }
                } else if (modeConnect == type) {
                    items = new String[]{"连接至网络"};
                }
                // The selected index follows the order of the items array, so in the two-option
                // menu 0 authenticates and 1 forgets.
                DialogUtils.showListDialog(this.context, message, items, new ItemSelectCallback() {
                    @Override
                    public void onSelect(int index) {
                        if (modeForget == type) {
                            final WifiNetwork network = (WifiNetwork) WifiStatusListAdapter.this.items.get(position);
                            if (network.getPriority() == 1 || network.getPriority() == 2) {
                                if (index == 0) {
                                    // If no account is stored for the logged-in user, status 10
                                    // goes to the listener instead of an authentication request.
                                    String account = loadAccount((AlsaRioClientTabActivity) context);
                                    if (account == null) {
                                        if (listener != null) {
                                            listener.notifyStatus(10);
                                        }
                                        return;
                                    } else {
                                        // Authentication goes to the SDK manager of whichever tab
                                        // activity hosts the list, along with the stored account.
                                        if (context instanceof AlsaRioClientTabManagerActivity) {
                                            ((AlsaRioClientTabManagerActivity) context).sdkManager.excuteAction(SDKManagerAction.SDK_AUTHEN, account, "1.0");
                                        } else if (context instanceof AlsaRioClientTabActivity) {
                                            ((AlsaRioClientTabActivity) context).sdkManager.excuteAction(SDKManagerAction.SDK_AUTHEN, account, "1.0");
                                        }
                                    }
                                } else {
                                    // Any other choice forgets the current connection; the forget
                                    // menu is only opened for the entry matching the current
                                    // network.
                                    WifiInfo info = connectionManager.getCurrentConnectionInfo();
                                    disconnectNetwork(info);
                                }

                            } else {
                                WifiInfo info = connectionManager.getCurrentConnectionInfo();
                                disconnectNetwork(info);
                            }
                        } else if (modeConnect == type) {
                            // This makes the same choice as a tap on a non-current entry; security
                            // -1 has no effect because mode 1 reads only target.
                            final WifiNetwork target = (WifiNetwork) WifiStatusListAdapter.this.items.get(position);
                            WifiConfiguration config = connectionManager.findConfiguredNetwork(target.getSsid());
                            if (config == null) {
                                if (target.getSecurity() != 0) {
                                    showActionDialog(target.getSsid(), position, 2);
                                } else {
                                    connectNetwork(null, target.getSsid(), null, 0, 0);
                                }
                            } else {
                                connectNetwork(config, null, null, -1, 1);
                            }
                        }
                    }
                });
                break;
            case typeLoading:
                DialogUtils.showMessage(this.context, message);
                break;
            case 2:
                // Each submitted input is used as the password to create and join the network,
                // with the entry's own security type.
                DialogUtils.showPasswordDialog(this.context, message, "连接", "取消", new InputValidator() {
                    @Override
                    public boolean validate(String input) {
                        WifiNetwork target = (WifiNetwork) WifiStatusListAdapter.this.items.get(position);
                        connectNetwork(null, target.getSsid(), input, target.getSecurity(), 0);
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * Levels 0 to 3 map to strength icons 1 to 4, so level 2 gives strength_3; any other level
     * falls back to strength_1.
     */
    private int getSignalIcon(int level) {
        int id = R.drawable.alsario_wifi_conn_strength_1;
        switch (level) {
            case 0:
                id = R.drawable.alsario_wifi_conn_strength_1;
                break;
            case 1:
                id = R.drawable.alsario_wifi_conn_strength_2;
                break;
            case 2:
                id = R.drawable.alsario_wifi_conn_strength_3;
                break;
            case 3:
                id = R.drawable.alsario_wifi_conn_strength_4;
                break;
        }
        return id;
    }

    /**
     * A long press on the current network authenticates at once for priority 1 or 2 and otherwise
     * opens the forget menu, even for priority 10; on any other entry it opens the connect menu.
     */
    final void handleItemLongClick(View v, final int position) {
        if (this.connectingItem != null) {
            String message = "正在连接WiFi,请稍候";
            showActionDialog(message, -1, typeLoading);
            return;
        }
        WifiNetwork target = (WifiNetwork) this.items.get(position);
        WifiInfo info = this.connectionManager.getCurrentConnectionInfo();
        String ssid = info == null ? null : CommonUtils.removeQuotes(info.getSSID(), 0);
        if (target.getSsid().equals(ssid)) {
            if (target.getPriority() == 1 || target.getPriority() == 2) {
                String account = loadAccount((BaseActivity) context);
                if (account == null) {
                    if (listener != null) {
                        listener.notifyStatus(10);
                    }
                    return;
                } else {
                    if (context instanceof AlsaRioClientTabManagerActivity) {
                        ((AlsaRioClientTabManagerActivity) context).sdkManager.excuteAction(SDKManagerAction.SDK_AUTHEN, account, "1.0");
                    } else if (context instanceof AlsaRioClientTabActivity) {
                        ((AlsaRioClientTabActivity) context).sdkManager.excuteAction(SDKManagerAction.SDK_AUTHEN, account, "1.0");
                    }
                }
            } else {
                showActionDialog(target.getSsid(), position, 1);
            }
        } else {
            showActionDialog(target.getSsid(), position, 0);
        }
    }

    /**
     * -1 gives the error icon, 1 and 2 the authentication icon, and every other value, 0 included,
     * the OK icon; binding never passes priority 10 here because that icon is hidden.
     */
    private int getStatusIcon(int status) {
        int id = R.drawable.alsario_wifi_conn_status_ok;
        switch (status) {
            case -1:
                id = R.drawable.alsario_wifi_conn_status_err;
                break;
            case 1:
                id = R.drawable.alsario_wifi_conn_status_authen;
                break;
            case 2:
                id = R.drawable.alsario_wifi_conn_status_authen;
                break;
        }
        return id;
    }

    /**
     * Ends the busy period without waiting for onNetworkStateChanged; the entry keeps its state
     * until something else changes it.
     */
    public void clearConnecting() {
        this.connectingItem = null;
    }

    /**
     * Stores status as the priority of the first connected entry only and does not redraw, so the
     * new icon appears on the next notifyDataSetChanged. The lock is taken on the list object
     * current at the time of the call.
     */
    public void setConnectStatus(int status) {
        synchronized (this.items) {
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
            WifiNetwork network = (WifiNetwork) it.next();
                if (network.getState() == 0) {
                network.setPriority(status);
                    break;
                }
            }
        }
    }

    /**
     * Other states, or CONNECTED with no pending connection, are ignored. A not-logged-in activity
     * gets status 10, the same code used when no account is stored.
     */
    public void onNetworkStateChanged(NetworkInfo.State state) {
        if (state == NetworkInfo.State.CONNECTED && this.connectingItem != null) {
            this.connectingItem = null;

            boolean logged = ((AlsaRioClientTabActivity) this.context).isLoggedIn();
            if (!logged && listener != null) {
                listener.notifyStatus(10);
            }
        }
    }

    /**
     * Swaps the list reference without copying or redrawing, so a redraw needs
     * notifyDataSetChanged.
     */
    public void setItems(List list) {
        this.items = list;
    }

    /**
     * Carries the priority of the old connected entry over to the new connected entry with the
     * same SSID, stopping after the first match; for example, old Home connected with priority 2
     * gives the new connected Home priority 2. With a non-null current list only newItems changes,
     * not which list is shown; with a null list, newItems becomes the list.
     */
    public void mergeItems(List newItems) {
        boolean copied = false;
        if (this.items != null) {
            for (Object oldObj : this.items) {
                WifiNetwork oldItem = (WifiNetwork) oldObj;
                for (Object newObj : newItems) {
                    WifiNetwork newItem = (WifiNetwork) newObj;
                    if (oldItem.getState() == 0
                            && newItem.getState() == 0
                            && oldItem.getSsid().equals(newItem.getSsid())) {
                        newItem.setPriority(oldItem.getPriority());
                        copied = true;
                        break;
                    }
                }
                if (copied)
                    break;
            }
        } else {
            this.items = newItems;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one extra slot each for the header and the footer, so 5 networks with both give 7.
        if (headerView == null && footerView == null) {
            return items.size();
        } else if (headerView != null && footerView != null) {
            return items.size() + 2;
        } else {
            return items.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null && footerView == null) {
            return typeItem;
        } else if (headerView != null && footerView != null) {
            // With both present, 0 is the header and the last slot is the footer; for example, 5
            // networks give header 0, rows 1 to 5 and footer 6.
            if (position == 0) {
                return typeHeader;
            } else if (position == getItemCount() - 1) {
                return typeFooter;
            } else {
                return typeItem;
            }
        } else if (headerView != null) {
            return position == 0 ? typeHeader : typeItem;
        } else if (position == getItemCount() - 1) {
            return typeFooter;
        } else {
            return typeItem;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {// 第一位是header，最后一位是底部
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // With a header at position 0, entry n of items sits at position n + 1.
            WifiNetwork item = (WifiNetwork) items.get(headerView != null ? position - 1 : position);
            itemHolder.ssidText.setText(item.getSsid());
            // Every branch sets each view's visibility and colour because recycled holders keep
            // the settings of the row they last showed.
            if (item.getState() == 0) {
                itemHolder.statusImage.setVisibility(View.VISIBLE);
                itemHolder.ssidText.setTextColor(context.getResources().getColor(R.color.wifi_list_conned_ssid_text_color));
                itemHolder.authStatusText.setVisibility(View.GONE);
                itemHolder.progressView.setVisibility(View.GONE);
                // Priority 10 shows no status icon, and other priorities pick one through
                // getStatusIcon.
                if (item.getPriority() == 10)
                    itemHolder.networkStatusImage.setVisibility(View.GONE);
                else {
                    itemHolder.networkStatusImage.setVisibility(View.VISIBLE);
                    itemHolder.networkStatusImage.setImageResource(getStatusIcon(item.getPriority()));
                }
            } else {
                itemHolder.authStatusText.setVisibility(View.GONE);
                itemHolder.statusImage.setVisibility(View.GONE);
                itemHolder.networkStatusImage.setVisibility(View.GONE);
                itemHolder.ssidText.setTextColor(context.getResources().getColor(R.color.wifi_list_unconned_ssid_text_color));
                // State 1 shows the spinner and the connecting colour, while -1 keeps the
                // unconnected colour with no spinner.
                if (1 == item.getState()) {
                    itemHolder.progressView.setVisibility(View.VISIBLE);
                    itemHolder.ssidText.setTextColor(context.getResources().getColor(R.color.wifi_list_conning_ssid_text_color));
                } else {
                    itemHolder.progressView.setVisibility(View.GONE);
                }
            }
            if (item.getPassword() == null)
                itemHolder.infoImage.setVisibility(View.GONE);
            else
                itemHolder.infoImage.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the lock icon's space on open networks.
            if (item.getSecurity() == 0)
                itemHolder.needPasswordImage.setVisibility(View.INVISIBLE);
            else
                itemHolder.needPasswordImage.setVisibility(View.VISIBLE);
            itemHolder.strengthImage.setVisibility(View.VISIBLE);
            itemHolder.strengthImage.setImageResource(getSignalIcon(item.getSignalLevel()));
        } else if (holder instanceof StatusListFooterViewHolder) {
            // footer 填满 header 和各项之外的剩余高度
            View footerView = ((StatusListFooterViewHolder) holder).footerView;
            ViewGroup.LayoutParams params = footerView.getLayoutParams();
            // Example: a 600 px dimension, a 100 px header and five 60 px rows leave 200 px; more
            // rows than fit make it negative, which is clamped to 0. Heights read 0 before layout,
            // and every row is counted at the height of the last inflated row.
            int rawHeight = context.getResources().getDimensionPixelOffset(R.dimen.alsario_footer_calc_scroll_height);
            rawHeight -= headerView == null ? 0 : headerView.getHeight();
            rawHeight -= itemView == null ? 0 : itemView.getHeight() * items.size();
            params.height = rawHeight <= 0 ? 0 : rawHeight;
            footerView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == typeHeader) {
            // Header and footer holders wrap the single views passed to the constructor, while
            // rows are inflated with the parent for layout params but not attached.
            holder = new HeaderViewHolder(headerView);
        } else if (viewType == typeFooter) {
            holder = new StatusListFooterViewHolder(footerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alsario_conn_wifi_item, parent, false);
            itemView = view;
            final ItemViewHolder itemHolder = new ItemViewHolder(view);
            holder = itemHolder;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time so it follows items moved by
                    // updateConnectionStatus. One is subtracted for a header.
                    int position = itemHolder.getPosition();
                    handleItemClick(v, headerView != null ? position - 1 : position);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = itemHolder.getPosition();
                    handleItemLongClick(v, headerView != null ? position - 1 : position);
                    // Returning true consumes the long press, so the tap handler does not also
                    // run.
                    return true;
                }
            });
        }
        return holder;
    }
}
