/*
 * Shows a merchant and lets a logged-in user vote it up or down once, with a list of recommended
 * merchants below. The merchant comes from the constructor, or from the session's portal merchant
 * for the no-argument constructor. onCreateView reads the stored user id, binds the views, fills
 * them through refreshViews, and turns merchant.recommendList into adapter rows. A vote click sets
 * pendingVote, disables the opposite icon and sends the request with this fragment as the
 * callback. onResult then animates the icon and raises the counts, or rolls the state back on
 * failure; without a stored user id, a vote click opens the login screen instead.
 */
package com.alsario.durianwireless.fragment;

import static com.alsario.durianwireless.task.CommonUtils.isEmpty;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.activity.AlsaRioUserLoginActivity;
import com.alsario.durianwireless.activity.UserInfo;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.Merchant;
import com.alsario.durianwireless.content.MerchantInfo;
import com.alsario.durianwireless.content.ProfileInfo;
import com.alsario.durianwireless.content.ResultCallback;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.content.WifiSessionState;
import com.alsario.durianwireless.view.adapter.RecommendedMerchantAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	评价
 */
public class WiFiMerchantInfosNewFragment extends BaseFragment implements View.OnClickListener, ObservableScrollViewCallbacks, ResultCallback{
	
	private RecyclerView recyclerView = null;;
	private UserInfo merchantInfo = null;
	/**
	 * 商家信息
	 */
	private Merchant merchant = null;
	
	/**
	 * Opened in onCreateView. onClick reads the user id from it, so it must be set before any
	 * click arrives.
	 */
	protected SharedPreferences preferences =  null;
    private UserManager dataManager = null;
    
    private WebView webView = null;
    private ImageView logoImage = null;
	private TextView nameText = null;
	private TextView locationText = null;
	private ImageView starIcon = null;
	private ImageView drawImage = null;
	private ImageView drawBackground = null;
	private TextView discountText = null;
	private TextView goodCountText = null;
	private TextView badCountText = null;
	private ImageView phoneIcon = null;
	/**
	 * 赞icon
	 */
	private ImageView goodIcon = null;
	/**
	 * 踩icon
	 */
	private ImageView badIcon = null;
	private RelativeLayout starGroup = null;
	private ImageView headerIcon = null;
	private TextView headerText = null;
	private TextView subheaderText = null;
	private TextView footerText = null;
	private ImageView closeIcon = null;
	private TextView listTitleText = null;
	/**
	 * 电话号码
	 */
	private String phoneNumber = null;
	/**
	 * 用户id
	 */
	private int userId = -1;
	/**
	 * 点赞的次数
	 */
	private int goodClickCount = 0;
	/**
	 * 点踩的次数
	 */
	private int badClickCount = 0;
	/**
	 * The vote awaiting an answer: 1 for like, 0 for dislike, -1 for none. onResult reads it to
	 * choose which icon to animate and which count to raise.
	 */
	private int pendingVote = -1;
	private boolean loaded = false;
	
	private AnimatorSet goodAnimator = null;
	private AnimatorSet badAnimator = null;

	
	/**
	 * Maps a key to one merchant field and returns it only when it is non-empty, else null. "Good"
	 * and "Bad" fall back to "0" instead, so a merchant with no counts shows 0 and 0. A null
	 * merchant, or a key not among the nine, returns null.
	 */
	private String getInfoValue(String key) {
	if (merchant == null)
	return null;
		
		String returnValue = null;
		
		if (key.equals("Name")) {
			if (isEmpty(merchant.name) == false)
			returnValue = merchant.name;
		} else if(key.equals("Id")) {
			if (isEmpty(merchant.id) == false)
			returnValue = merchant.id;
		} else if(key.equals("Address")) {
			if (isEmpty(merchant.address) == false)
			returnValue = merchant.address;
		} else if(key.equals("Level")) {
			if (isEmpty(merchant.star) == false)
			returnValue = merchant.star;
		}  else if(key.equals("Thumb")) {
			if (isEmpty(merchant.icon) == false)
			returnValue = merchant.icon;
		} else if(key.equals("Discount")) {
			if (isEmpty(merchant.discountId) == false)
			returnValue = merchant.discountId;
		} else if(key.equals("Good")) {
			if (isEmpty(merchant.upCount) == false)
			returnValue = merchant.upCount;
			else
			returnValue = "0";
		} else if(key.equals("Bad")) {
			if (isEmpty(merchant.downCount) == false)
			returnValue = merchant.downCount;
			else
			returnValue = "0";
		} else if(key.equals("Phone")) {
			if (isEmpty(merchant.phone) == false)
			returnValue = merchant.phone;
		}
		return returnValue;
	}
	
	/**
	 * Must run after onCreateView binds the views. A missing name or address clears the text but
	 * keeps the view in the layout.
	 */
	private void refreshViews() {
		
		/* name */
		if ((getInfoValue("Name")) == null) {
			nameText.setText("");
		} else {
			nameText.setText(getInfoValue("Name"));
		}
		/* location */
		if ((getInfoValue("Address")) == null) {
			locationText.setText("");
		} else {
			locationText.setText(getInfoValue("Address"));
		}
		/* star */
		if ((getInfoValue("Level")) == null && (getInfoValue("Name")) == null) {
			starGroup.setVisibility(View.INVISIBLE);
		}  
		/* draw */
		if ((getInfoValue("Thumb")) != null) {
				dataManager.downloadFaceImage(getInfoValue("Thumb"), drawImage, 0, 0, new MerchantInfosImageListener(this));
	        }
		
		/* Discount */
		if ((getInfoValue("Discount")) != null) {
			discountText.setVisibility(View.VISIBLE);
			discountText.setBackgroundColor(Color.parseColor("#F8C600"));
			discountText.setText(getInfoValue("Discount"));
		}
		 /* Good */
		if ((getInfoValue("Good")) == null) {
			goodCountText.setText("");
			goodIcon.setEnabled(false);
		} else {
			goodCountText.setVisibility(View.VISIBLE);
			goodCountText.setText(getInfoValue("Good"));
		}
		/* Bad */
		if ((getInfoValue("Bad")) == null) {
			badCountText.setText("");
			badIcon.setEnabled(false);
		} else {
			badCountText.setText(getInfoValue("Bad"));
		}
		/* Phone */
		if ((getInfoValue("Phone")) == null) {
			// Without a phone number the call icon is removed from the layout.
			phoneIcon.setVisibility(View.GONE);
			phoneNumber = "";
		} else {
			phoneNumber = getInfoValue("Phone");
		}
		/**
		 * 列表title
		 */
		if(merchant == null || merchant.recommendList == null){
			listTitleText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Accepts a result and does nothing with it.
	 */
	private class DownloadIconRequestCallBack implements ResultCallback {

    	public DownloadIconRequestCallBack() {    		
			
    	}
    	
        @Override
        public void onResult(int requestType, int errorCode, String result, String errorMessage) {
        }
    }

	
	/**
	 * Only requestType 13 is handled. On success the pending vote is animated and counted. Error
	 * -2 with message "2009" only shows an "already voted" toast and leaves the icons and
	 * pendingVote as they are. Any other error re-enables both icons and clears pendingVote and the
	 * click counts so the user can retry.
	 */
	@Override
	public void onResult(int requestType, int errorCode, String result, String errorMessage) {
		if (requestType == 13) {
			if (errorCode == 0) {
				try {
					
					// The result must parse as a JSON object. Otherwise JSONException is caught
					// below, and the reset of pendingVote at the end of this block is skipped.
					JSONObject dataObject = new JSONObject(result);
					String able = null;
					if (dataObject.has("able"))
						able = dataObject.getString("able");
					
					WifiSessionState sessionData = WifiSessionState.getInstance();
					if (pendingVote == 1) {
						/* like */
						goodAnimator = com.alsario.durianwireless.task.AnimUtils.animateScale(goodIcon, 1.3f, 1.3f, 300);
						// A second scale set on the same icon with factor 1.0, starting 300 ms
						// later; it is added to the 1.3 set so that both run from one start call.
						AnimatorSet animForward = com.alsario.durianwireless.task.AnimUtils.animateScale(goodIcon, 1.0f, 1.0f, 300);
						animForward.setStartDelay(300);
						goodAnimator.playTogether(animForward);
						goodAnimator.start();
						
						try {
						// The shown text is the base for the new count: "" counts as 0, so ""
						// becomes "1" and "12" becomes "13". The same string goes to the session's
						// portal merchant. Non-numeric text is caught and leaves both unchanged.
						String goodString = goodCountText.getText().toString();
						int count = Integer.parseInt(goodString.equals("") ? "0" : goodString);
						goodCountText.setText(String.valueOf(count+1));
						sessionData.portalInfo.upCount = String.valueOf(count+1);
						} catch (Exception ne) {
							ne.printStackTrace();
						}
						
						// After a successful like, the dislike icon stays disabled.
						badIcon.setEnabled(false);
					} else if (pendingVote == 0) {
						/* no like */
						badAnimator = com.alsario.durianwireless.task.AnimUtils.animateScale(badIcon, 1.3f, 1.3f, 300);
						AnimatorSet animForward = com.alsario.durianwireless.task.AnimUtils.animateScale(badIcon, 1.0f, 1.0f, 300);
						animForward.setStartDelay(300);
						badAnimator.playTogether(animForward);
						badAnimator.start();
						
						// An empty dislike text is left as it is, so "" stays "" here; "4" becomes
						// "5".
						if (("").equals(badCountText.getText().toString()) == false) {
							try {
							String badString = badCountText.getText().toString();
							int count = Integer.parseInt(badString);
							badCountText.setText(String.valueOf(count+1));
							sessionData.portalInfo.downCount = String.valueOf(count+1);
							} catch (Exception ne) {
								ne.printStackTrace();
							}
						}
						// badClickCount goes up here too, so it is at least 1 and the dislike
						// guard in onClick keeps refusing.
						badClickCount ++;
						goodIcon.setEnabled(false);
					}
					
					// Reached only when parsing succeeded, and marks that no vote is awaiting an
					// answer.
					pendingVote = -1;
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (errorCode == -2 && errorMessage != null && errorMessage.equals("2009")){
				showToast("你已经点过啦！", Toast.LENGTH_SHORT);
			} else {
				goodIcon.setEnabled(true);
				badIcon.setEnabled(true);
				pendingVote = -1;
				goodClickCount = 0;
				badClickCount = 0;
			}
		} 
	}

	/**
	 * Keeps a reference to the given merchant, which may be null.
	 */
	public WiFiMerchantInfosNewFragment(Merchant merchant) {
		this.merchant = merchant;
	}

	/** Used when the system recreates the page: the session's merchant, as the host passes it. */
	public WiFiMerchantInfosNewFragment() {
		this(WifiSessionState.getInstance().portalInfo);
	}
	@Override
	public boolean handleBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		FragmentHostActivity home = (FragmentHostActivity) getActivity();
		// Re-read on every click, so a login made after the view was built is picked up.
		userId = preferences.getInt("login_userid",-1); 
		switch (v.getId()) {
			// Both back icons send the same action code 1, tagged with this class's name, to the
			// host.
			case R.id.merchant_back_icon:
				if (home != null)
				home.performAction(1, "WiFiMerchantInfosNewFragment", null, 0);
				break;
			
			case R.id.recommended_merchant_back_icon:
				if (home != null)
				home.performAction(1, "WiFiMerchantInfosNewFragment", null, 0);
				break;
				
			case R.id.recommended_merchant_good_icon:
				if(home != null){

					// With a stored id, the first like click sends vote "1" for the merchant's id,
					// disables dislike and counts the click. Later clicks only show a toast.
					// Without an id, the login activity starts with extra returnparent 0.
					if(userId != -1){
					if(goodClickCount == 0){
						pendingVote = 1;
						// ""+userId turns an id such as 42 into "42". getInfoValue("Id") is null
						// when the merchant has no id and is passed on as it is.
						dataManager.setMerchantThumb(""+userId, getInfoValue("Id"), "1", this);
						badIcon.setEnabled(false);
						goodClickCount++;
					}else{
						showToast("你已点过赞啦！", Toast.LENGTH_LONG);
					}
					}
					else{
						Intent intent = new Intent();
						intent.putExtra("returnparent", 0);
						intent.setClass(getActivity().getApplicationContext(), AlsaRioUserLoginActivity.class);
						startActivity(intent);
					}
				}
				break;
			case R.id.recommended_merchant_bad_icon:
				if(home != null){
					if(userId != -1){
					if(badClickCount == 0){
						// Mirrors the like branch with vote "0" and pendingVote 0.
						pendingVote = 0;
						dataManager.setMerchantThumb(""+userId, getInfoValue("Id"), "0", this);
						badClickCount++;
						goodIcon.setEnabled(false);
					}else{
						Toast.makeText(getActivity().getApplicationContext(), "你已点过啦！", Toast.LENGTH_SHORT).show();
					}
					}
					else{
						Intent intent = new Intent();
						intent.putExtra("returnparent", 0);
						intent.setClass(getActivity().getApplicationContext(), AlsaRioUserLoginActivity.class);
						startActivity(intent);
					}
				}
				break;
			case R.id.recommended_merchant_phone_icon:
				if(home != null && phoneNumber != null || phoneNumber != ""){
					// ACTION_CALL places the call directly instead of opening the dialer; Android
					// allows this only with the call-phone permission.
					Intent phoneIntent = new Intent( Intent.ACTION_CALL, Uri.parse( "tel:" + phoneNumber)); 
					startActivity(phoneIntent); 
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataManager = UserManager.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.alsario_app_recommended_merchant_fragment, container, false);
		// The user id is stored in the "commercial_client_pref" file under "login_userid", and -1
		// is used when it is absent.
		preferences = getActivity().getApplicationContext().getSharedPreferences("commercial_client_pref", Context.MODE_PRIVATE);  
  
        userId = preferences.getInt("login_userid",-1); 
		goodIcon = ((ImageView) rootView.findViewById(R.id.recommended_merchant_good_icon));
		badIcon = ((ImageView) rootView.findViewById(R.id.recommended_merchant_bad_icon));
		rootView.findViewById(R.id.recommended_merchant_back_icon).setOnClickListener(this);
		phoneIcon = ((ImageView) rootView.findViewById(R.id.recommended_merchant_phone_icon));
		phoneIcon.setOnClickListener(this);
		goodIcon.setOnClickListener(this);
		badIcon.setOnClickListener(this);
		starGroup =  ((RelativeLayout) rootView.findViewById(R.id.recommended_merchant_stargroup));
		nameText = ((TextView) rootView.findViewById(R.id.recommended_merchant_name));
		locationText = ((TextView) rootView.findViewById(R.id.recommended_merchant_location_text));
		starIcon = ((ImageView) rootView.findViewById(R.id.recommended_merchant_star_icon1));
		drawImage = ((ImageView) rootView.findViewById(R.id.recommended_merchant_draw));
		drawBackground = ((ImageView) rootView.findViewById(R.id.recommended_merchant_drawbg));
		discountText = ((TextView) rootView.findViewById(R.id.recommended_merchant_discountname));
		goodCountText = ((TextView) rootView.findViewById(R.id.recommended_merchant_good_count));
		badCountText = ((TextView) rootView.findViewById(R.id.recommended_merchant_bad_count));
		listTitleText = (TextView) rootView.findViewById(R.id.recommendedlisttext);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recommended_merchant_recycler_view);
		// Runs once every view it touches is bound; the list is set up afterwards.
		refreshViews();
		// 使用LinearLayoutManager
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		/**
		 * 列表数据
		 */
		List<MerchantInfo> merchantInfos = new ArrayList<MerchantInfo>();
		if (merchant != null) {
			if (merchant.recommendList != null) {
				// Each ProfileInfo becomes one row, in list order. Without a merchant or list, the
				// adapter gets an empty list.
				for (int i = 0;i < merchant.recommendList.size();i ++) {
					ProfileInfo profileInfo = merchant.recommendList.get(i);
					// r_name, r_intro, r_star, r_icon and r_id, as the home page reads them.
					MerchantInfo merchantInfo = new MerchantInfo(profileInfo.label,profileInfo.note,profileInfo.info,profileInfo.text,profileInfo.key);
					merchantInfos.add(merchantInfo);
				}
			} 
		}
		/**
		 * 设置适配器
		 */
		RecommendedMerchantAdapter adapter = new RecommendedMerchantAdapter(getActivity(), merchantInfos);
		recyclerView.setAdapter(adapter);

		return rootView;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		(((BaseActivity) getActivity())).setTintColorRes(com.alsario.durianwireless.R.color.alsario_primary_color);
		super.onDestroyView();
	}
	
    @Override
    public void onPause() {    	
        super.onPause();
        // Page end and page start use the same key, so each visit is paired.
        MobclickAgent.onPageEnd("10003");
    }
    
    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("10003");
	}
	/**
	 * 滚轮事件
	 */
	@Override
	public void onDownMotionEvent() {
		
	}

	/**
	 * This and the other scroll callbacks have empty bodies, so scroll events leave the page
	 * unchanged.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
		
	}


	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
