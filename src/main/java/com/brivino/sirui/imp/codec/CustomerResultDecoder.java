/*
 * Decodes the registration reply and turns a failed result into an exception.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Registration reply: throws on failure, else the Customer in "entity" (may be null).
 */
public class CustomerResultDecoder implements IConverter<JSONObject, Customer> {

	@Override
	public Customer converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			throw br.getResult().getException();
		}
		JSONObject entity = obj.optJSONObject("entity");
		// A missing or non-object "entity" gives null, even when the result succeeded.
		return entity == null ? null : JSONUtil.fromJson(entity, Customer.class);
	}
}
