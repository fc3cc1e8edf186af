/*
 * Shows a web page whose address arrives in the fragment's arguments under "url". onCreate stores
 * the address. onCreateView binds the back icon, the WebView and a waiting view, tints the host
 * toolbar brown, configures the WebView and loads the address. The waiting view stays up until the
 * WebView reports a finished page. The back icon sends action 1, tagged with this class's name, to
 * the host, and onDestroyView restores the primary tint.
 */
package com.alsario.durianwireless.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.UserManager;
import com.umeng.analytics.MobclickAgent;

public class WiFiMerchantInfosWebviewFragment extends BaseFragment implements View.OnClickListener {

    private UserManager dataManager;
    private WebView webView;
    /**
     * configureWebView's client reads this view, so it must be bound before configureWebView runs.
     */
    View waitingView;
    /**
     * Stays null when the fragment has no arguments or no "url" entry.
     */
    private String url;

    /**
     * Same setup as for a thumb view: JavaScript on, links kept in this view, no cache, and the
     * page scaled to the view's width. The client also hides the waiting view when a load
     * finishes.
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

            // Overrides WebViewClient.onPageFinished and so runs at the end of every load. The
            // view is never shown again afterwards, so later navigations load without it.
            public void onPageFinished(WebView view, String url) {
                waitingView.setVisibility(View.GONE);
            }
        });

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webView.requestFocus();

        //缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webView.getSettings().setLoadWithOverviewMode(true);//将图片调整到适合webView的大小
        webView.getSettings().setUseWideViewPort(true);//缩放至屏幕的大小
    }

    private void applyToolbarColor() {
        ((BaseActivity) getActivity()).setTintColorHex("#593a31");
    }

    /**
     * Default constructor
     */
    public WiFiMerchantInfosWebviewFragment() {

    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        FragmentHostActivity home = (FragmentHostActivity) getActivity();

        switch (v.getId()) {
            case R.id.merchant_back_icon:
                if (home != null)
                    home.performAction(1, "WiFiMerchantInfosWebviewFragment", null, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = UserManager.getInstance(getActivity());
        // The page's address comes in the fragment's arguments, under "url".
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.alsario_app_merchant_infos_webview_fragment, container, false);

        rootView.findViewById(R.id.merchant_back_icon).setOnClickListener(this);

        webView = (WebView) rootView.findViewById(R.id.merchant_info_webview);

        waitingView = rootView.findViewById(R.id.durian_webview_waiting);

        // Order matters here: the views are bound before configureWebView, and the client is set
        // before loadUrl, so the first finished page hides the waiting view.
        applyToolbarColor();

        configureWebView(webView);

        webView.loadUrl(url);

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
        // Uses the same page key as the other merchant pages, paired with the start in onResume.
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
