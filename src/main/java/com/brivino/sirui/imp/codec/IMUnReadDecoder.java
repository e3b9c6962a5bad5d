/*
 * Reads the unread-chat flag from the reply into a preference. A failed result is thrown before
 * the preference is touched.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.IM;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;
import com.fentalix.sirui.ui.util.PrefUtil;

import org.json.JSONObject;

/**
 * Unread chat reply ({"hasUnRead":true|false|1|0}): sets pref "hasunreadmsg" to 1 or 0; gives null.
 */
public class IMUnReadDecoder implements IConverter<JSONObject, IM> {

	@Override
	public IM converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			throw br.getResult().getException();
		}
		JSONObject entity = obj.optJSONObject("entity");
		// optString gives "" when the key is missing and turns a boolean or number into text, so
		// true becomes "true" and 1 becomes "1".
		String hasUnRead = entity == null ? "" : entity.optString("hasUnRead");
		// Any other value, such as "yes", "2" or "", stores 0.
		PrefUtil.instance().setIntPref("hasunreadmsg", "true".equals(hasUnRead) || "1".equals(hasUnRead) ? 1 : 0);
		return null;
	}
}
