/*
 * Turns a paged JSON response into a PageResult whose entity list holds instances of the class
 * given at construction. The envelope is parsed through the raw BusinessResult class, which
 * carries no element type, so entityList is decoded again element by element and set on the page
 * result.
 */
package com.brivino.sirui.imp.codec;

import android.content.Intent;

import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageResultDecoder<T> implements IConverter<JSONObject, PageResult<T>> {

	/**
	 * Raw class used to decode each entityList element; the unchecked cast to T below relies on it
	 * matching T.
	 */
	private Class entityClass = null;

	public PageResultDecoder(Class entityClass) {
		this.entityClass = entityClass;
	}

	@Override
	public PageResult<T> converter(JSONObject obj) throws Exception {
		BusinessResult<T> br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			// A failure throws unless isYouKe is false and the result code is 5. That case
			// broadcasts a re-login notice through the application instance and returns null
			// instead of a page.
			if (PrefUtil.instance().isYouKe()
					|| br.getResult().getResultCode() != 5)
				throw br.getResult().getException();
			
			
			Intent intent = new Intent();
			intent.setAction("com.fentalix.com");
			intent.putExtra("updateUserMessage", "您的用户名或密码在其他手机上已修改，请重新登录");
			SiRuiApplication.getInstance().sendBroadcast(intent);
			return null;
		}

		List<T> rst = new ArrayList<T>();

		// If pageResult or its entityList is absent or JSON null, the envelope's page result is
		// returned without rebuilding the list.
		if (obj.has("pageResult")) {
			if (obj.get("pageResult") == null
					|| obj.get("pageResult").equals(JSONObject.NULL)) {
				return br.getPageResult();
			}
			if (obj.getJSONObject("pageResult").has("entityList")) {
				if (obj.getJSONObject("pageResult").get("entityList") == null
						|| obj.getJSONObject("pageResult").get("entityList")
								.equals(JSONObject.NULL)) {
					return br.getPageResult();
				}
				JSONArray result = obj.getJSONObject("pageResult")
						.getJSONArray("entityList");
				// An empty array still passes this check because its text is "[]", so the loop
				// runs zero times and an empty list is set.
				if (result != null && result.toString().trim().length() > 0) {
					for (int i = 0; i < result.length(); i++) {
						rst.add((T) JSONUtil.fromJson(result.getJSONObject(i)
								.toString(), entityClass));
					}
				}
				br.getPageResult().setEntityList(rst);
			}

		}

		return br.getPageResult();
	}
}
