/*
 * Shows merchant details in one fragment and rebuilds that fragment when merchant data arrives. On
 * first creation onCreate looks up the device id for the session bssid and builds a
 * WiFiMerchantInfosNewFragment from the session's portalInfo; on recreation it returns early.
 * onResult handles only operation 8: on success it parses the JSON into a Merchant with its
 * recommend list and puts a fragment built from it in place of the shown one; a failed request or
 * a JSON error shows a toast instead. Resume and pause are reported to MobclickAgent.
 */
package com.alsario.durianwireless.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.Merchant;
import com.alsario.durianwireless.content.ProfileInfo;
import com.alsario.durianwireless.content.ResultCallback;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.WifiSessionState;
import com.alsario.durianwireless.fragment.WiFiMerchantInfosNewFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class AlsaRioMerchantInfoActivity extends FragmentHostActivity implements ResultCallback {

    private UserInfo requestHelper = null;
    /**
     * Set by onResult once a response arrives; null until then.
     */
    private Merchant merchantInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a layout with fragment_container gets a fragment; with saved state the fragment
        // restored by the framework stays and none is added.
        if (findViewById(R.id.fragment_container) != null) {

            if (savedInstanceState != null) {
                return;
            }

            UserDeviceDao.getDeviceId(this,WifiSessionState.getInstance().bssid);

            if (currentFragment == null) {
                WifiSessionState sessionState = WifiSessionState.getInstance();
                currentFragment = new WiFiMerchantInfosNewFragment(sessionState.portalInfo);
            }

            switchFragment(null, this.currentFragment, false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResult(int operationType, int resultCode, String jsonResultText, String errorResultText) {

        // Only operation type 8 is handled; resultCode 0 is success, and any other code shows the
        // failure toast.
        if (operationType == 8) {
            if (resultCode == 0){
                try {
                    JSONObject merchantJson = new JSONObject(jsonResultText);
                    this.merchantInfo = new Merchant();
                    // Each field is read only when its key exists and is null otherwise; getString
                    // gives text even for numeric values such as up_count.
                    this.merchantInfo.id = merchantJson.has("id")?merchantJson.getString("id"):null;
                    this.merchantInfo.name = merchantJson.has("name")?merchantJson.getString("name"):null;
                    this.merchantInfo.star = merchantJson.has("star")?merchantJson.getString("star"):null;
                    this.merchantInfo.icon = merchantJson.has("icon")?merchantJson.getString("icon"):null;
                    this.merchantInfo.upCount = merchantJson.has("up_count")?merchantJson.getString("up_count"):null;
                    this.merchantInfo.downCount = merchantJson.has("down_count")?merchantJson.getString("down_count"):null;
                    this.merchantInfo.address = merchantJson.has("address")?merchantJson.getString("address"):null;
                    this.merchantInfo.phone = merchantJson.has("phone")?merchantJson.getString("phone"):null;
                    this.merchantInfo.discountId = merchantJson.has("discount_id")?merchantJson.getString("discount_id"):null;
                    // A missing recommend_list becomes "[]" and so an empty list; the value is
                    // read as text and parsed again as an array.
                    String recomlist = merchantJson.has("recommend_list")?merchantJson.getString("recommend_list"):"[]";
                    JSONArray recarray = new JSONArray(recomlist);
                    ArrayList profileInfos = new ArrayList();

                    JSONObject profileobj;
                    ProfileInfo merprofile;
                    for(int i = 0; i < recarray.length(); ++i) {
                        merprofile = new ProfileInfo();
                        // The cast requires each entry to be an object. Keys map r_id to key,
                        // r_name to label, r_star to info, r_icon to text and r_intro to note.
                        profileobj = (JSONObject)recarray.opt(i);
                        merprofile.key = profileobj.has("r_id")?profileobj.getString("r_id"):null;
                        merprofile.label = profileobj.has("r_name")?profileobj.getString("r_name"):null;
                        merprofile.info = profileobj.has("r_star")?profileobj.getString("r_star"):null;
                        merprofile.text = profileobj.has("r_icon")?profileobj.getString("r_icon"):null;
                        merprofile.note = profileobj.has("r_intro")?profileobj.getString("r_intro"):null;
                        profileInfos.add(merprofile);
                    }

                    this.merchantInfo.recommendList = profileInfos;
                    boolean isMerchantFragment = this.currentFragment instanceof WiFiMerchantInfosNewFragment;
                    // The fragment takes its merchant when built, so one built with the new data
                    // takes the shown one's place.
                    if (isMerchantFragment) {
                        this.hideAndShowFragment(this.currentFragment, new WiFiMerchantInfosNewFragment(this.merchantInfo), false);
                    }

                } catch (JSONException e) {
                    Toast.makeText(this.getApplicationContext(), "获取商户信息失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else {
                Toast.makeText(this.getApplicationContext(), "获取商户信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
