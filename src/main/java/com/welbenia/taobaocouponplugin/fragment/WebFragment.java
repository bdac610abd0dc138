/*
 * Hosts a web view with a progress bar that loads a fixed start page and copies each page title
 * into a title view. Every link the page tries to open is sent to the app's web route with the
 * target URL encoded, instead of being loaded inside this view.
 */
package com.welbenia.taobaocouponplugin.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.milk.base.BaseFragment;
import com.welbenia.taobaocouponplugin.R;
import com.tamic.jswebview.browse.JsWeb.CustomWebChromeClient;
import com.tamic.jswebview.browse.JsWeb.CustomWebViewClient;
import com.tamic.jswebview.view.ProgressBarWebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebFragment extends BaseFragment {

    @BindView(R.id.login_progress_webview)
    ProgressBarWebView webView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initView(View mContentView) {
        super.initView(mContentView);

        webView.setWebChromeClient(new CustomWebChromeClient(webView.getProgressBar()) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Updates the header whenever the loaded page reports its title.
                tvTitle.setText(title);
            }
        });

        webView.setWebViewClient(new CustomWebViewClient(webView.getWebView()) {

            @Override
            public String onPageError(String url) {
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops this web view from loading the link itself, so each
                // navigation leaves the start page and opens the web route instead.
                startActivity("taocoupon://web?tk=true&url=" + URLEncoder.encode(url));
                return true;
            }

            @NonNull
            @Override
            public Map<String, String> onPageHeaders(String url) {
                // No extra request headers are added to any page.
                return new HashMap<>();
            }
        });


        webView.loadUrl("https://chaoshi.m.tmall.com/");
    }
}
