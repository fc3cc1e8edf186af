/*
 * Checks the portal login state in the background and shows it in the connection list. produce
 * asks the SDK to fetch and parse the portal URL, then turns the error code it gets back into a
 * numeric string. consume parses that string, remaps it and passes it to the list's adapter before
 * a redraw. The two methods share only that string, so the codes in produce and the switch in
 * consume must change together.
 */
package com.alsario.durianwireless.fragment;

import com.alsario.sdk.http.AlsaRioHttpNetworkBase;
import com.alsario.sdk.manager.SDKCommonConfig;
import com.alsario.sdk.manager.base.SDKBaseNetworkOpts;
import com.alsario.durianwireless.task.TaskCallback;
import com.alsario.durianwireless.view.adapter.WifiStatusListAdapter;

class ConnListStatusCallback implements TaskCallback {
    final WiFiConnListFragment connListFragment;
    ConnListStatusCallback(WiFiConnListFragment fragment){
        this.connListFragment=fragment;
    }

    @Override
    public String produce(String... objects) {
        // -1 is kept when the SDK returns null or an error code that matches none of the three
        // cases.
        int ret = -1;
        AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo wifiHttpRspErrInfo = SDKBaseNetworkOpts.getmInstance(this.connListFragment.getActivity())
                .getAndParsePortalURL();
        if (wifiHttpRspErrInfo != null) {
            switch (wifiHttpRspErrInfo.errorCode) {
                case SDKCommonConfig.SDK_ERRCODE_HTTP_SUCC:
                    ret = 0;
                    break;
                case SDKCommonConfig.SDK_ERRCODE_HTTP_PORTAL_ALREADY_ONLINE:
                    ret = 1;
                    break;
                case SDKCommonConfig.SDK_ERRCODE_HTTP_PORTAL_UNKNOWN_PORTAL_WEB:
                    ret = 2;
                    break;
                default:
                    break;
            }
        }
        // The result is returned as text because TaskCallback passes strings between the two
        // methods; for example, already online gives "1".
        return ""+ret;
    }

    @Override
    public void consume(String result) {
    	if(result!=null){
	        int netStatus = Integer.parseInt(result);
	        int oriStatus =-1;
			// 0 and 1 are swapped, while -1 and 2 keep their values. For example, success "0"
			// becomes status 1 and already online "1" becomes 0. Any other number leaves -1.
			switch(netStatus){
				case -1: oriStatus = -1; break;
				case 0: oriStatus = 1; break;
				case 1: oriStatus = 0; break;
				case 2: oriStatus = 2; break;
			}
	        // The list must use a WifiStatusListAdapter, or this cast throws.
	        WifiStatusListAdapter adapter = (WifiStatusListAdapter) this.connListFragment.listView.getAdapter();
	        adapter.setConnectStatus(oriStatus);
	        adapter.notifyDataSetChanged();
    	}
    }
}
