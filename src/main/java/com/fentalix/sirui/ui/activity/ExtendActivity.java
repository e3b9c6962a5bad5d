/*
 * Opens a full-screen WebView with JavaScript enabled and loads the portal's
 * "/basic/car/queryServiceBySR" page for the current user. The user id is encoded with
 * AndroidCoder, URL-encoded and passed as the "pt" query parameter. Links clicked in the page load
 * in the same WebView.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.imp.URILocatorHelper;

import java.net.URLEncoder;

public class ExtendActivity extends BaseActivity
{
    
    Bundle savedInstanceState = null;
    
    private WebView webView;
    
    private Context mContext;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentLayout(R.layout.activity_extend);
        mContext = this;
        initView();
        
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // 设置WebView属性，能够执行JavaScript脚本
        WebSettings setting = webView.getSettings();
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            // 应用程序内显示新页面
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loads the link in this same WebView rather than passing it to another app.
                view.loadUrl(url);
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Any exception while building or loading the URL is swallowed, leaving the page blank.
        try
        {
            // pt 为加密后的用户 id
            String ved =
                URLEncoder.encode(AndroidCoder.encode(String.valueOf(PrefUtil.getUid())));
            String urlPath =
                URILocatorHelper.getURL_4SPortal()
                    .getBaseURI()
                    + "/basic/car/queryServiceBySR?app=sirui&pt=" + ved;
            webView.loadUrl(urlPath);
        }
        catch (Exception e)
        {
        }
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    private void initView()
    {
        initTitle();
        webView = (WebView)findViewById(R.id.webView);
    }
    
}
