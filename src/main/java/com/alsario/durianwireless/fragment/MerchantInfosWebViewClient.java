/*
 * Swaps the merchant-info fragment's waiting view for the web view. A finished load hides the
 * waiting view and shows the page. An error with a non-zero code hides the page and shows the
 * waiting view again. Links load in the same view.
 */
package com.alsario.durianwireless.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MerchantInfosWebViewClient extends WebViewClient {
    final WiFiMerchantInfosWebviewFragment webviewFragment;
    MerchantInfosWebViewClient(WiFiMerchantInfosWebviewFragment fragment){
    	this.webviewFragment=fragment;
    }
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // No failure flag is kept here, so onPageFinished shows the page even right after a
        // non-zero error.
        super.onPageFinished(view, url);
        webviewFragment.waitingView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // A zero code is handled like a finished load: the page is shown and the waiting view is
        // hidden.
        if (errorCode != 0) {
            // 网络不可用或错误
            view.setVisibility(View.GONE);
            webviewFragment.waitingView.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            webviewFragment.waitingView.setVisibility(View.GONE);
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
