/*
 * Shows the stored vehicle's status page from the portal inside a pull-to-refresh web view. The
 * request URL is built once from saved preferences: vehicle ID and token, plus account and
 * password, each passed through AndroidCoder.encode and then URL-encoded. It is kept in url so
 * that each pull-to-refresh reloads the same address. A static web view client shows a shared
 * progress dialog while a page loads and hides it when the page ends or fails. On failure it also
 * loads a bundled error page.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.util.http.HTTPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.net.URLEncoder;

public class VehicleDetailActivity extends BaseActivity {
    private static final String TAG = "VehicleDetailActivity";
    private WebView webView;
    Context mContext;
    PullToRefreshWebView mPullRefreshWebView;
    /**
     * Stays empty if building the URL fails, and the initial load and each refresh then use that
     * empty value.
     */
    String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_vehicle_detail);
        mContext = this;
        findViewsById();
    }

    private void findViewsById() {
        initTitle();
        mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webView);
        webView = mPullRefreshWebView.getRefreshableView();
        PrefUtil prefUtil = PrefUtil.instance();

        // An exception here is only printed, so the web view is still set up and loads whatever
        // url holds.
        try {
            url = URILocatorHelper.getURL_4SPortal().getBaseURI()
                    + "/OM/car/queryCarStatus4Phone?vehicleID=" + prefUtil.getIntPref("vehicleId") + "&token="
                    + prefUtil.getPref("token") + "&input1="
                    + URLEncoder.encode(AndroidCoder.encode(prefUtil.getPref("Account")))
                    + "&input2="
                    + URLEncoder.encode(AndroidCoder.encode(prefUtil.getPref("Password")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new SampleWebViewClient());
        webView.loadUrl(url);
        // Reloads the stored url rather than the current page, so a pull after the error page
        // appears goes back to the status request.
        mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                webView.loadUrl(url);
            }

        });
    }

    /**
     * Declared static, so it holds no reference to the activity; the dialog goes through HTTPUtil
     * and the toast through the application instance.
     */
    private static class SampleWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            HTTPUtil.dismissProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            HTTPUtil.showProgressDialog("正在加载");
        }

        // Swallow navigation requests so the page stays on the loaded status view
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true covers only navigations the page itself starts, such as tapped links;
            // loadUrl calls made by this code still load.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            HTTPUtil.dismissProgressDialog();
            // This asset load fires onPageStarted again, which shows the dialog, and
            // onPageFinished then hides it once the error page is ready.
            view.loadUrl("file:///android_asset/html/error.html");
            Toast toast = Toast.makeText(SiRuiApplication.getInstance(), "请求超时，请稍后再试", Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
