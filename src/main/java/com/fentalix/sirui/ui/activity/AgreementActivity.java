/*
 * Shows the service agreement page in a WebView. The URL is the portal base URI plus a fixed
 * protocol query path. JavaScript and zoom are turned on, and the page loads only when a network
 * is available; otherwise a toast is shown.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.imp.URILocatorHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AgreementActivity extends Activity {

	@ViewInject(R.id.agreement_webView)
	WebView agreementWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		// Injection fills agreementWebView, so it must run before getSettings is called on it.
		ViewUtils.inject(this);

		String uri = URILocatorHelper.getURL_4SPortal().getBaseURI()
				+ "/basic/protocol/query";

		Log.d("123456", uri);

		WebSettings settings = agreementWebView.getSettings();
		// 设置使支持javascript
		settings.setJavaScriptEnabled(true);

		// 设置可以支持缩放
		settings.setSupportZoom(true);
		// 设置是否支持变焦
		settings.setBuiltInZoomControls(true);
		// Pinch zoom stays on while the on-screen zoom buttons are hidden.
		settings.setDisplayZoomControls(false);

		if (!NetworkUtil.isNetworkAvailable())
			SRToast.makeText("网络连接异常，请检查网络");
		else
			agreementWebView.loadUrl(uri);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
