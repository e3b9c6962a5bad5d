/*
 * Hosts a local web app, named by the "webapp" intent extra, in a WebView built in code that never
 * scrolls sideways. Its background is an image file supplied for that app, or a drawable resource
 * when the file cannot be decoded. After each page load it injects an init script carrying the
 * customer, the vehicle list and the location. It also injects helpers that call the WebJSContext
 * bridge, which can close this activity or open SharingWebActivity.
 */
package com.fentalix.sirui.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.webapp.WebAppUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class WebActivity extends Activity {

	String jump;

	String javas;

	String vehicleIdses[];

	/**
	 * Init-script parameters reused across page loads; each buildIniJS call overwrites the same
	 * keys.
	 */
	Map<String, Object> p = new Hashtable<String, Object>();

	boolean jsInited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView result = new WebView(this) {
			// Every scroll request keeps x at 0, so the content cannot move horizontally.
			public void scrollTo(int x, int y) {
				super.scrollTo(0, y);
			};

			// Vertical over-scroll is applied as an ordinary scroll, and true is returned for
			// every call. For example, scrollY 100 with deltaY 30 scrolls to (0, 130).
			public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
					int scrollY, int scrollRangeX, int scrollRangeY,
					int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

				int y = getScrollY() + deltaY;
				scrollTo(0, y);
				return true;
			};

		};
		result.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes long presses, so the default long-press handling does
				// not run.
				return true;
			}
		});
		this.setContentView(result);

		WebSettings settings = result.getSettings();
		settings.setDomStorageEnabled(true);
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
		// Uses the NORMAL layout, unlike the single-column layout in SharingWebActivity.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setLoadWithOverviewMode(true);
		Intent i = this.getIntent();
		String index = i.getStringExtra("webapp");

		// The index URL and the background image path are both looked up from the same webapp
		// name.
		String indexFile = WebAppUtil.getInstance().getIndexFile(index);
		String indexFileImage = WebAppUtil.getInstance().getIndexFileImage(index);
		LogUtils.i("加载URL" + indexFile);
		// A transparent colour is set first, so the drawable set below is what shows behind the
		// page.
		result.setBackgroundColor(0);
		Bitmap bitmap = getLoctionBitmab(indexFileImage);
		// getLoctionBitmab returns null when the file is missing or unreadable or cannot be
		// decoded, which selects the resource fallback.
		if(bitmap != null){
		Drawable drawble = new BitmapDrawable(bitmap);
		result.setBackground(drawble);
		}else{
			result.setBackgroundResource(R.drawable.webback);
		}
		LogUtils.i("背景" + result.getBackground().getOpacity());
		// Exposed to the page as window.srobj; onPageFinished defines the helper functions that
		// call it.
		result.addJavascriptInterface(new WebJSContext(this), "srobj");


		result.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
					// Runs after every finished load, injecting the init call before the two
					// helper functions.
					result.loadUrl(buildIniJS());

				view.loadUrl("javascript:window.SiRui_goBack=function(){window.srobj.back();};");
				view.loadUrl("javascript:window.SiRui_openView=function(obj){window.srobj.SiRui_openView(obj);};");
			}
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageFinished(view, url);
				LogUtils.i("开始加载网页");
			}
		});

		result.loadUrl(indexFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Decodes an image file into a Bitmap. It returns null on any exception, including one from a
	 * null path, and also when BitmapFactory cannot decode the data. Once opened, the stream is
	 * closed in every case.
	 */
	private Bitmap getLoctionBitmab(String path) {
		Bitmap bitmap;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Builds the siruiInitJSContext call. Unlike SharingWebActivity, vehicleIds lists every
	 * vehicle from VehicleDB; for example, vehicles 5 and 9 give ["5","9"]. It falls back to the
	 * single vehicleId preference, 0 when unset, only when the list is null or empty. No paras or
	 * platform keys are sent.
	 */
	public String buildIniJS() {
		p.put("customerID", AndroidCoder.URLencode(String.valueOf(PrefUtil.instance().getIntPref("customerId",0))));
		List<Vehicle> vehicleList = VehicleDB.getVehicleList();
		String states[];
		if (vehicleList != null && vehicleList.size() > 0) {
			states = new String[vehicleList.size()];
			for (int i = 0; i < states.length; i++) {
				// A null list element leaves a null slot in the array.
				if(vehicleList.get(i) != null){
				states[i] = String.valueOf(vehicleList.get(i).getVehicleID());
				}
			}
		} else {
			int intPref = PrefUtil.instance().getIntPref("vehicleId", 0);
			 states=new String[]{String.valueOf(intPref)};
		}
		p.put("vehicleIds", states);
		String longitude = PrefUtil.instance().getPref("longitude");
		String latiude = PrefUtil.instance().getPref("latitude");
		Log.d("latiudelongitude", longitude+latiude);
		// Hashtable cannot hold null, so fixed coordinates are used when either preference is
		// missing.
		if (latiude == null || longitude == null) {
			p.put("lat", "29.615482");
			p.put("lng","106.499897");
		} else {
			p.put("lat", latiude);
			p.put("lng", longitude);
		}
		String js = "javascript:siruiInitJSContext(" + JSONUtil.toJson(p)
				+ ");";
		Log.d("444444",js);
		return js;
	}

}
