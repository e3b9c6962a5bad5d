/*
 * Bridge object that WebActivity exposes to page script as srobj. back closes the hosting
 * activity. SiRui_openView opens SharingWebActivity, passing the page's string as the "obj" extra,
 * which that activity parses for paras, url and title.
 */
package com.fentalix.sirui.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;

class WebJSContext {
	private Activity ac = null;

	Map<String, Object> m = new Hashtable<String, Object>();

	public WebJSContext(Activity ac) {
		this.ac = ac;
	}

	/**
	 * On API 17 and later, script can call only methods that carry this annotation.
	 */
	@JavascriptInterface
	public void back() {
		ac.finish();
	}

	@JavascriptInterface
	public void SiRui_openView(String object) throws JSONException {
			Intent intent = new Intent(ac.getApplicationContext(), SharingWebActivity.class);
			intent.putExtra("obj",object);
			ac.startActivity(intent);
	}

}
