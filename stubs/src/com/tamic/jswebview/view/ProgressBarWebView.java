/*
 * Passes clients and urls through to an inner full-size WebView, under a 0 to 100 progress bar
 * near 3 dp tall.
 */
package com.tamic.jswebview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Replacement for the JS web view UI library (not served): a thin horizontal ProgressBar laid over
 * the top of a WebView, both built in code.
 */
public class ProgressBarWebView extends FrameLayout {

    private WebView webView;
    private ProgressBar progressBar;

    public ProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
