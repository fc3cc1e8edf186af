/*
 * Shows a web page in a WebView below a title bar. Its back button steps back through the page
 * history and, once none is left, asks the host activity to close the page. The url and title come
 * through the two-argument constructor and are also kept as arguments. onCreate reads them back
 * before onCreateView loads the url. A connection or timeout error swaps the WebView for an error
 * view.
 */
package com.alsario.durianwireless.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;

/**
 * WebView的 Fragment
 */
public class WiFiWebViewFragment extends BaseFragment implements
		View.OnClickListener {

	private String url = null;
	/**
	 * Package-visible, together with errorView, so the nested client can switch between them on
	 * error.
	 */
	WebView webView = null;
	View errorView = null;

	private View backButton = null;
	private TextView titleText = null;
	private String title = null;

	public WiFiWebViewFragment(String url, String title) {
		super();
		this.url = url;
		this.title = title;
		// Kept as arguments too, so the page the system recreates has them.
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		setArguments(args);
	}

	/**
	 * Used when the system recreates the fragment; url and title then come only from the arguments
	 * read in onCreate.
	 */
	public WiFiWebViewFragment() {
		super();
	}

	/**
	 * Turns on JavaScript and script-opened windows, sets LOAD_NO_CACHE so pages are loaded from
	 * the network, and fits wide pages to the screen with wide viewport plus overview mode.
	 */
	private void configureWebView(WebView view) {
		view.getSettings().setJavaScriptEnabled(true);
		view.setWebViewClient(new WebViewFragmentClient(this));

		view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		view.requestFocus();

		// 设置 缓存模式
		view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		view.getSettings().setLoadWithOverviewMode(true);
		view.getSettings().setUseWideViewPort(true);
	}

	/**
	 * Steps back in the history and returns true when it can. Otherwise it returns false, so the
	 * host handles the press. webView is used without a null check, so onCreateView must have run.
	 */
	@Override
	public boolean handleBackPressed() {
		boolean goBack = false;
		if (webView.canGoBack()) {
			webView.goBack();
			goBack = true;
		}
		return goBack;
	}

	class WebViewFragmentClient extends WebViewClient {
		final WiFiWebViewFragment stateFragment;

		WebViewFragmentClient(WiFiWebViewFragment fragment) {
			stateFragment = fragment;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		/**
		 * Only connection and timeout errors show errorView and hide the WebView; other codes
		 * leave the page as rendered. No shown code makes the WebView visible again for this view.
		 */
		public void onReceivedError(final WebView wv, int errorCode,
				String description, String failingUrl) {

			if (errorCode == WebViewClient.ERROR_CONNECT) {
				stateFragment.errorView.setVisibility(View.VISIBLE);
				stateFragment.webView.setVisibility(View.GONE);

			} else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
				stateFragment.errorView.setVisibility(View.VISIBLE);
				stateFragment.webView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.durian_webview_back: {
			if (webView != null) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					FragmentHostActivity hostActivity = (FragmentHostActivity) getActivity();
					if (hostActivity != null) {
						hostActivity.performAction(1, "WiFiWebViewFragment", null, 0);
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.alsario_app_web_view_fragment,
				container, false);

		webView = (WebView) rootView.findViewById(R.id.durian_webview);

		errorView = rootView.findViewById(R.id.durian_webview_err);
		backButton = rootView.findViewById(R.id.durian_webview_back);
		titleText = (TextView) rootView
				.findViewById(R.id.durian_webview_title_text);
		titleText.setText(title);
		backButton.setOnClickListener(this);

		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		configureWebView(webView);
		// url is null only when the fragment was made without arguments.
		webView.loadUrl(url);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			url = getArguments().getString("url");
			title = getArguments().getString("title");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Destroys the WebView after the base teardown; a later onCreateView inflates and loads a new
	 * one.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		webView.destroy();
	}
}
