/*
 * Only checks the reply's result: a failed result is thrown as an exception.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Reply to hiding trips: throws on failure; gives null.
 */
public class HiddenTripDecoder implements IConverter<JSONObject, Vehicle> {

	@Override
	public Vehicle converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			throw br.getResult().getException();
		}
		// On success the decoder returns null, so the absence of an exception is the only success
		// signal.
		return null;
	}
}
