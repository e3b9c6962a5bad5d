/*
 * Shows one shared web page in a WebView under a title bar whose back area closes the activity.
 * The target page comes from an "obj" JSON extra or, overriding it, from a MessagePush extra.
 * After each page load the activity injects an init script, built from stored preferences and the
 * request parameters. It also injects two window helpers that route to a bridge object registered
 * as srobj.
 */
package com.fentalix.sirui.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.MessagePush;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.webapp.WebAppUtil;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SharingWebActivity extends Activity {
	String url;
	LinearLayout linearLayout;
	ImageView imageView;
	TextView textView;
	String title;
	WebView webView;
	/**
	 * Raw JSON string from the "obj" extra, as sent by a bridge's SiRui_openView.
	 */
	String obj;
	/**
	 * Stays null unless one of the extras supplies it; buildIniJS adds it only when it is set.
	 */
	String paras=null;
	/**
	 * Init-script parameters kept across buildIniJS calls, so each page load overwrites the same
	 * keys.
	 */
	Map<String,Object> p=new Hashtable<String,Object>();

	boolean jsInited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_share_web);
		linearLayout = (LinearLayout) findViewById(R.id.ll_ll_share);
		imageView = (ImageView) findViewById(R.id.iv_share_web);
		textView = (TextView) findViewById(R.id.tv_share_web);
		Intent intent = getIntent();

		obj = intent.getStringExtra("obj");
		MessagePush messagePush = intent.getParcelableExtra("messagepush");
		JSONObject jsonObject;
		Log.d("JSONObject_obj",obj+"");
		try {
			if (obj != null) {
				jsonObject = JSONUtil.getJsonObject(obj);
				// getString throws on a missing key, and the catch leaves fields read earlier in
				// place. For example, with paras and url present but no title, title stays null
				// and the default heading is shown.
				paras = jsonObject.getString("paras");
				url = jsonObject.getString("url");
				title = jsonObject.getString("title");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(messagePush != null){
				// A message push replaces any paras and url from the obj extra. The id is the text
				// before the first underscore of getO(), inserted unquoted, so "42_news" gives
				// {"id":42}. This local p shadows the map field only inside this block.
				String p = messagePush.getO().split("_")[0];
				paras = "{\"id\":"+p+"}";
				url = "/info/detail.html";
		}
		Log.d("jsonObject.getString",paras+"");
		Log.d("getStringExtra",obj+"");
		webView = (WebView) findViewById(R.id.web_share_view);
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes long presses, so the WebView's default long-press
				// handling does not run.
				return true;
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes of application cache, stored in the app's cache
		// directory.
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);

		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		// WebAppUtil resolves the page address from the "info" app and the url chosen above.
		String indexFile = WebAppUtil.getInstance().getIndexShared("info", url);
		webView.loadUrl(indexFile);

		// The page reaches WebJSSContext as window.srobj.
		webView.addJavascriptInterface(new WebJSSContext(this), "srobj");

		webView.setWebChromeClient(new WebChromeClient() {

		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page load, so the init call and both helper functions
				// are injected again each time.
				webView.loadUrl(buildIniJS());
				view.loadUrl("javascript:window.SiRui_goBack=function(){window.srobj.back();};");
				view.loadUrl("javascript:window.SiRui_openView=function(obj){window.srobj.SiRui_openView(obj);};");
			}
		});

		// Default heading when no title came from the obj extra.
		textView.setText(title == null ? "新闻资讯" : title);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Builds a javascript: URL that calls siruiInitJSContext with the map as JSON. customerID
	 * comes from the customerId preference, which is 0 when unset. vehicleIds is a one-element
	 * array from the vehicleId preference; for example, 7 gives ["7"]. Latitude and longitude come
	 * from preferences, with fixed fallbacks when either is missing.
	 */
	public String buildIniJS() {
		PrefUtil.instance().getPref("version");
		p.put("customerID", AndroidCoder.URLencode(String.valueOf(PrefUtil.instance().getIntPref("customerId",0))));
		int intPref = PrefUtil.instance().getIntPref("vehicleId", 0);
		String states[]=new String[]{String.valueOf(intPref)};
		p.put("vehicleIds", states);
		String longitude=PrefUtil.instance().getPref("longitude");
		String latiude=PrefUtil.instance().getPref("latitude");
		// Hashtable rejects null values, so both stored coordinates are used only when both
		// preferences exist.
		if(latiude!=null&&longitude!=null){
			p.put("lat",latiude);
			p.put("lng",longitude);
		}else{
			p.put("lat", "29.615482");
			p.put("lng", "106.499897");
		}
		// paras is put only when set, for the same Hashtable reason.
		if (paras != null) p.put("paras", paras);
		p.put("platform", 1);
		p.put("viewID ","info");
		p.put("viewVersion","");
		String js = "javascript:siruiInitJSContext(" + JSONUtil.toJson(p) + ");";
		Log.d("javascript",js);
		return js;
	}
}
