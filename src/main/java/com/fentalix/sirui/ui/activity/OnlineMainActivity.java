/*
 * Loads the 4S dealer online page, whose address comes from URILocatorHelper, into a WebView with
 * JavaScript enabled.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentalix.sirui.R;
import com.brivino.sirui.imp.URILocatorHelper;

/**
 * 4S店在线交流：在 WebView 中打开 4S 在线页面
 */
public class OnlineMainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_online_main);
        initTitle("4S店在线交流");
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URLs to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URILocatorHelper.getURL_4SOnline().getBaseURI());
    }
}
