/*
 * Bridge that SharingWebActivity exposes as srobj. SiRui_openView starts another
 * SharingWebActivity with the page's string as the "obj" extra, so shared pages stack.
 */
package com.fentalix.sirui.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

class WebJSSContext {
	private Activity ac = null;

	public WebJSSContext(Activity ac) {
		this.ac = ac;
	}
	
	@JavascriptInterface
	public void SiRui_openView(String object) {
		Intent intent = new Intent(ac.getApplicationContext(), SharingWebActivity.class);
		intent.putExtra("obj", object);
		ac.startActivity(intent);
	}
}
