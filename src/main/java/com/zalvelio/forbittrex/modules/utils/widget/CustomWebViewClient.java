package com.zalvelio.forbittrex.modules.utils.widget;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebViewClient: pages open inside the web view they were requested from. Users
 * override the WebViewClient callbacks they need.
 */
public class CustomWebViewClient extends WebViewClient {

    protected final Context context;

    public CustomWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
