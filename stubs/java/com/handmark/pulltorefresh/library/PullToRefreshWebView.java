// Stand-in for handmark Android-PullToRefresh's PullToRefreshWebView: pull-to-refresh around a WebView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * Unlike the library, this stub sets no default listener that reloads the page and no client that
 * ends the refresh at full progress.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView = new WebView(context, attrs);
        webView.setId(View.NO_ID);
        return webView;
    }
}
