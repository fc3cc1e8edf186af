/*
 * Drives the integral-mall web view. Each page start chooses the title from how the URL ends and
 * puts the error view up while the page loads. An error with a non-zero code keeps the error view
 * up, and the finish of a load that did not fail brings the web view in. Links load in the same
 * view.
 */
package com.alsario.durianwireless.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class IntegralMallWebViewClient extends WebViewClient {
	final WiFiIntegralMallFragment mallFragment;
	/** Set by a failed load, so the finished callback that follows leaves the error view up. */
	private boolean loadFailed = false;
	IntegralMallWebViewClient(WiFiIntegralMallFragment fragment){
		this.mallFragment=fragment;
	}
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!loadFailed) {
			mallFragment.webErrorView.setVisibility(View.GONE);
			mallFragment.webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The flag is reset on each new load so that an error from the previous page does not keep
		// this one hidden.
		loadFailed = false;
		// Only the end of the URL is compared. For example, ".../detail.html?id=1" ends with the
		// query, so it falls through to the default title.
		if (url.endsWith("shop.html")) {
			mallFragment.webTitleText.setText("榴莲商城");
		}else if (url.endsWith("detail.html")) {
			mallFragment.webTitleText.setText("礼品详情");
		}else if (url.endsWith("exchange.html")) {
			mallFragment.webTitleText.setText("兑换礼品");
		}else {
			mallFragment.webTitleText.setText("榴莲商城");
		}
		// The error view stays over the page while it loads and comes down only in onPageFinished.
		mallFragment.webErrorView.setVisibility(View.VISIBLE);
		mallFragment.webView.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// A zero code leaves the flag cleared and shows the page at once.
		loadFailed = errorCode != 0;
		if (errorCode != 0) {
			// 网络不可用或错误
			view.setVisibility(View.GONE);
			mallFragment.webErrorView.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			mallFragment.webErrorView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null view, or a null or empty URL, returns false and leaves the load to the WebView.
		if (view != null && url != null && url.length() != 0) {
			view.loadUrl(url);
			return true;
		}
		return false;
	}

}
