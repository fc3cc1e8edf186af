/*
 * Shows the shop page from the SDK server in a WebView. The back button steps back through the web
 * history and, when there is none, asks the host activity to perform action 1 with this fragment's
 * name. The gift button only shows a toast. A system back press uses the same history step but
 * otherwise returns false so the host handles it.
 */
package com.alsario.durianwireless.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.sdk.http.AlsaRioHttpConstantData;

public class WiFiIntegralMallFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Built per instance from the SDK server constant.
	 */
	private final String shopUrl = AlsaRioHttpConstantData.AlsaRio_SDK_SERVER + "/statics/merchant/shop.html";
	
	WebView webView = null;
	View webErrorView = null;
	private View backButton = null;
	TextView webTitleText = null;
	private View giftButton = null;
	
	/**
	 * Enables JavaScript and lets scripts open windows. LOAD_NO_CACHE makes each load fetch from
	 * the network. Overview mode with a wide viewport fits the page to the screen, and
	 * IntegralMallWebViewClient is handed this fragment.
	 */
	private void configureWebView(WebView webView) {
		//To enable JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new IntegralMallWebViewClient(this));
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.requestFocus();
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLoadWithOverviewMode(true);
		// 自适应屏幕
		webView.getSettings().setUseWideViewPort(true);
	}
	
	@Override
	public boolean handleBackPressed() {
		boolean result = false;
		// webView is used without a null check, so the view must have been created before a back
		// press arrives.
		if (webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.durian_integral_mall_back:
			if (webView != null) {
				//If webView can go back, go back automatically; else, quit fragment.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					FragmentHostActivity client = ((FragmentHostActivity) getActivity());
					if (client != null) {
						client.performAction(1,
								"WiFiIntegralMallFragment",
								null, 0);
					}
				}
			}
			break;
		case R.id.durian_integral_mall_gift:
			if (webView != null) {
				// showToast comes from BaseFragment. The null check only gates the toast.
				showToast("尽请期待", Toast.LENGTH_LONG);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.alsario_app_integral_mall_fragment,
				container, false);
		webView = (WebView) rootView.findViewById(R.id.durian_integral_mall_webview);
		webErrorView = rootView.findViewById(R.id.durian_integral_mall_webview_err);
		giftButton = rootView.findViewById(R.id.durian_integral_mall_gift);
		backButton = rootView.findViewById(R.id.durian_integral_mall_back);
		webTitleText = (TextView) rootView.findViewById(R.id.durian_integral_mall_webview_title);
		giftButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Settings and the client are applied before loadUrl so they take effect for the first
		// page.
		configureWebView(webView);
		// shopUrl is fixed when the fragment is constructed, from AlsaRio_SDK_SERVER.
		webView.loadUrl(shopUrl);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
