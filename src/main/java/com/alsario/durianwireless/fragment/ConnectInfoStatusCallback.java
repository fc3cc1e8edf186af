/*
 * Runs the same portal check as the connection-list callback and shows the result in the
 * connect-info fragment's list. produce maps the SDK error code to "-1" through "2", and consume
 * remaps the code for the adapter and redraws. consume also clears the fragment's loadTask.
 */
package com.alsario.durianwireless.fragment;

import com.alsario.sdk.http.AlsaRioHttpNetworkBase;
import com.alsario.sdk.manager.SDKCommonConfig;
import com.alsario.sdk.manager.base.SDKBaseNetworkOpts;
import com.alsario.durianwireless.task.TaskCallback;
import com.alsario.durianwireless.view.adapter.WifiStatusListAdapter;

class ConnectInfoStatusCallback implements TaskCallback {
    final WiFiConnectInfoListFragment connectInfoFragment;
    ConnectInfoStatusCallback(WiFiConnectInfoListFragment fragment){
        this.connectInfoFragment=fragment;
    }

    @Override
    public String produce(String... objects) {
        int ret = -1;
        AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo wifiHttpRspErrInfo = SDKBaseNetworkOpts.getmInstance(this.connectInfoFragment.getActivity())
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
        return ""+ret;
    }

    @Override
    public void consume(String result) {
    	if(result!=null){
	        int netStatus = Integer.parseInt(result);
	    	int oriStatus =-1;
			// The mapping is the same as in the connection list: "0" gives 1, "1" gives 0, "2"
			// gives 2, and anything else gives -1.
			switch(netStatus){
				case -1: oriStatus = -1; break;
				case 0: oriStatus = 1; break;
				case 1: oriStatus = 0; break;
				case 2: oriStatus = 2; break;
			}
	        // This cast throws unless the list view holds a WifiStatusListAdapter.
	        WifiStatusListAdapter adapter = (WifiStatusListAdapter) this.connectInfoFragment.listView.getAdapter();
	        adapter.setConnectStatus(oriStatus);
	        adapter.notifyDataSetChanged();
    	}
    	// This line sits outside the null check, so loadTask is cleared after every consume,
    	// whether or not the result was null.
    	this.connectInfoFragment.loadTask = null;
    }

}
