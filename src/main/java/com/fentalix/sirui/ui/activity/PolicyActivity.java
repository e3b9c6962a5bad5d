/*
 * Shows the user's insurance policy page. onCreate registers with EventBus and, when the network
 * is up, asks HttpEasyQuestUtil to query POLICY_PATH. The answer arrives as a UrlInfo event whose
 * URL is loaded into the WebView. Registration lasts until onDestroy.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.brivino.sirui.util.webapp.UrlInfo;

import de.greenrobot.event.EventBus;

/**
 * 我的保单：HttpEasyQuestUtil.queryPolicy 取得保单页面地址（UrlInfo），在 WebView 中显示
 */
public class PolicyActivity extends BaseActivity {

    private static final String POLICY_PATH = "/basic/policy/query";

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_policy);
        initTitle("我的保单");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Registration comes before the query is sent, so the reply cannot be posted while this
        // activity is not yet subscribed.
        EventBus.getDefault().register(this);
        if (!NetworkUtil.isNetworkAvailable()) {
            showToast("网络连接异常，请检查网络");
        } else {
            HttpEasyQuestUtil.getInstance().queryPolicy(POLICY_PATH);
        }
    }

    /**
     * EventBus invokes this on the main thread for each posted UrlInfo, which is where WebView
     * calls must run.
     */
    public void onEventMainThread(UrlInfo urlInfo) {
        webView.loadUrl(urlInfo.getUrl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
