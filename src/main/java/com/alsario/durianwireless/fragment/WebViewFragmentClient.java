/*
 * Shows either the web page or the error view of the web-view fragment. Each load start clears a
 * failure flag, and a non-zero error sets the flag and shows the error view. The finish of a load
 * with no failure shows the page. Links load in the same view, and a certificate error cancels the
 * request.
 */
package com.alsario.durianwireless.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewFragmentClient extends WebViewClient {
    final WiFiWebViewFragment webViewFragment;
    /** Set by a failed load, so the finished callback that follows leaves the error view up. */
    private boolean loadFailed = false;
    WebViewFragmentClient(WiFiWebViewFragment fragment){
    	this.webViewFragment=fragment;
    }
    
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after every load, failed ones too; only a load that did not fail shows the web view.
        if (!loadFailed) {
            webViewFragment.errorView.setVisibility(View.GONE);
            webViewFragment.webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The flag is cleared on each new load so that an earlier failure does not hide a page
        // that loads fine.
        loadFailed = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // A zero code leaves the flag cleared and shows the page right away.
        loadFailed = errorCode != 0;
        if (errorCode != 0) {
            // 网络不可用或错误
            view.setVisibility(View.GONE);
            webViewFragment.errorView.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            webViewFragment.errorView.setVisibility(View.GONE);
        }
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null view, or a null or empty URL, returns false, which lets the WebView handle the
		// load itself.
		if (view != null && url != null && url.length() != 0) {
			view.loadUrl(url);
			return true;
		}
		return false;
	}

	/** 
     * 证书错误时取消加载
     */  
    @Override  
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
    		SslError error) { 
        // Because the request is cancelled, a page with a certificate error is never shown.
        handler.cancel(); 
    } 
}
