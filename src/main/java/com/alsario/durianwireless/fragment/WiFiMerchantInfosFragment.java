/*
 * Shows one merchant's details taken from the fragment's arguments. onCreate copies the argument
 * strings into a UserInfo. onCreateView binds the views and calls refreshViews, which asks
 * getInfoValue for each field and hides each view whose value is missing or empty. When a thumb
 * address exists, it is loaded into a configured WebView in place of the default image. While the
 * view exists the host's toolbar tint is brown; onDestroyView restores the primary colour.
 */
package com.alsario.durianwireless.fragment;

import static com.alsario.durianwireless.task.CommonUtils.isEmpty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.activity.UserInfo;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.UserManager;
import com.umeng.analytics.MobclickAgent;

public class WiFiMerchantInfosFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Built in onCreate from the arguments and stays null when there are none. Then getInfoValue
	 * returns null for every key, so refreshViews hides all four text views and shows the default
	 * thumb.
	 */
	private UserInfo merchantInfo;
    private UserManager dataManager;

    private TextView titleText;
    private TextView contactText;
    private TextView addressText;
    private TextView descriptionText;
    
    WebView thumbWebView;
    ImageView defaultThumb;
    
    /**
     * Read once at the end of onCreateView. When it is true, the host activity is finished right
     * after the view has been built and filled.
     */
    private boolean shouldFinish;
    
	/**
	 * Maps a fixed key to one merchantInfo field and returns the value only if isEmpty reports
	 * content; otherwise it returns null, so callers treat empty and absent alike. Keys are
	 * matched exactly with equals, and a key not among the six returns null. A null merchantInfo
	 * returns null before the key is touched.
	 */
	private String getInfoValue(String key) {
		
		if (merchantInfo == null)
			return null;
		
		String returnValue = null;
		
		if (key.equals("Name")) {
			if (isEmpty(merchantInfo.name) == false)
				returnValue = merchantInfo.name;
		} else if(key.equals("Telephone")) {
			if (isEmpty(merchantInfo.telephone) == false)
				returnValue = merchantInfo.telephone;
		} else if(key.equals("Address")) {
			if (isEmpty(merchantInfo.address) == false)
				returnValue = merchantInfo.address;
		} else if(key.equals("Discription")) {
			if (isEmpty(merchantInfo.description) == false)
				returnValue = merchantInfo.description;
		}  else if(key.equals("Industry")) {
			if (isEmpty(merchantInfo.industry) == false)
				returnValue = merchantInfo.industry;
		}  else if(key.equals("Thumb")) {
			if (isEmpty(merchantInfo.thumb) == false)
				returnValue = merchantInfo.thumb;
		} 
		
		return returnValue;
	}
	
	/**
	 * Sets up the thumb WebView: JavaScript on, every link followed inside the same view, and no
	 * cache so each load fetches again. Overview mode and wide viewport scale the page to the
	 * view's width.
	 */
	private void configureWebView(WebView webView) {
		//获得WebView的设置
	    WebSettings webSetting = webView.getSettings();
	    
	    //使能WebView的JavaScript脚本作用
	    webSetting.setJavaScriptEnabled(true);
    
		webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
	    webView.requestFocus();
	    
	    //缓存
	    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
	    webView.getSettings().setLoadWithOverviewMode(true);//将图片调整到适合webView的大小 
	    webView.getSettings().setUseWideViewPort(true);//缩放至屏幕的大小 
	}
	
	/**
	 * Writes to every bound view, so it must run only after onCreateView has found them all. Each
	 * field is looked up twice, once to test for null and once to set the text.
	 */
	private void refreshViews() {
		((BaseActivity) getActivity()).setTintColorHex("#593a31");
		
		/* Title */
        if ((getInfoValue("Name")) == null) {
        	// GONE rather than INVISIBLE, so the layout closes the gap left by a missing field.
        	titleText.setVisibility(View.GONE);
        } else {
        	titleText.setVisibility(View.VISIBLE);
        	titleText.setText(getInfoValue("Name"));
       	}
		
		/* Contact */
        if ((getInfoValue("Telephone")) == null) {
        	contactText.setVisibility(View.GONE);
        } else {
        	contactText.setVisibility(View.VISIBLE);
        	contactText.setText(getInfoValue("Telephone"));
       	}
		
		/* Address */
        if ((getInfoValue("Address")) == null) {
        	addressText.setVisibility(View.GONE);
        } else {
        	addressText.setVisibility(View.VISIBLE);
        	addressText.setText(getInfoValue("Address"));
       	}
		
        /* Description */
        if ((getInfoValue("Discription")) == null) {
        	descriptionText.setVisibility(View.GONE);
        } else {
        	descriptionText.setVisibility(View.VISIBLE);
        	descriptionText.setText(getInfoValue("Discription"));
       	}
        
        /* Thumb */
        if ((getInfoValue("Thumb")) == null) {
        	// After this block exactly one of the WebView and the default image is visible. The
        	// WebView is configured and loaded only when a thumb address exists.
        	thumbWebView.setVisibility(View.GONE);
        	defaultThumb.setVisibility(View.VISIBLE);
        } else {
        	defaultThumb.setVisibility(View.GONE);
        	thumbWebView.setVisibility(View.VISIBLE);
        	configureWebView(thumbWebView);
        	thumbWebView.loadUrl(getInfoValue("Thumb"));
       	}
	}
	
	/**
	 * Default constructor
	 */
	public WiFiMerchantInfosFragment() {
		
	}
	
	@Override
	public boolean handleBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// getActivity returns null while the fragment is detached, hence the check below. The cast
		// throws if the host is not a FragmentHostActivity.
		FragmentHostActivity home = (FragmentHostActivity) getActivity();

		switch (v.getId()) {
		case R.id.merchant_back_icon:
			// Sends action code 1 to the host, tagged with this class's name.
			if (home != null)
				home.performAction(1, "WiFiMerchantInfosFragment", null, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        dataManager = UserManager.getInstance(getActivity());
		// The merchant comes in the fragment's arguments, one string per field of merchantInfo.
		Bundle args = getArguments();
		// A key missing from the arguments leaves its field null, which getInfoValue treats as
		// empty.
		if (args != null) {
			merchantInfo = new UserInfo();
			merchantInfo.name = args.getString("name");
			merchantInfo.telephone = args.getString("telephone");
			merchantInfo.address = args.getString("address");
			merchantInfo.description = args.getString("description");
			merchantInfo.industry = args.getString("industry");
			merchantInfo.thumb = args.getString("thumb");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.alsario_app_merchant_infos_fragment, container, false);

		rootView.findViewById(R.id.merchant_back_icon).setOnClickListener(this);
		
		addressText = ((TextView) rootView.findViewById(R.id.merchant_addr_info_text));
		descriptionText = ((TextView) rootView.findViewById(R.id.merchant_discription_text));
		contactText = ((TextView) rootView.findViewById(R.id.merchant_contact_text));
		titleText = ((TextView) rootView.findViewById(R.id.merchant_title_text));
		thumbWebView = ((WebView) rootView.findViewById(R.id.merchant_webview_thumb));
		defaultThumb = ((ImageView) rootView.findViewById(R.id.merchant_image_default_thumb));
		
		// Runs only after all six views are bound, because it writes to each of them.
		refreshViews();
		
		if (shouldFinish)
			getActivity().finish();
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		(((BaseActivity) getActivity())).setTintColorRes(com.alsario.durianwireless.R.color.alsario_primary_color);
		// Undoes the brown tint set in refreshViews before the view is torn down.
		super.onDestroyView();
	}
	
    @Override
    public void onPause() {    	
        super.onPause();
        // Page end and page start use the same key, so the analytics service can pair each visit.
        MobclickAgent.onPageEnd("10003");
    }
    
    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("10003");
	}	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
