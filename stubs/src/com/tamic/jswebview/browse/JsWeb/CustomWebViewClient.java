package com.tamic.jswebview.browse.JsWeb;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * Replacement for the JS web view UI library (not served): when a page fails, the url from
 * onPageError (if not null) is loaded with the headers from onPageHeaders.
 */
public abstract class CustomWebViewClient extends WebViewClient {

    private WebView webView;

    public CustomWebViewClient(WebView webView) {
        this.webView = webView;
    }

    public abstract String onPageError(String url);

    public abstract Map<String, String> onPageHeaders(String url);

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        String errorUrl = onPageError(failingUrl);
        if (errorUrl != null) {
            webView.loadUrl(errorUrl, onPageHeaders(errorUrl));
        }
    }
}
