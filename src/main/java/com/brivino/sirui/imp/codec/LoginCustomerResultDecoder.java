/*
 * Decodes the login reply into a LoginCustomer and attaches the whole BusinessResult to it,
 * without throwing on a failed result.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Login reply: the LoginCustomer in "entity" with the whole reply as invokeResult, also on failure.
 */
public class LoginCustomerResultDecoder implements IConverter<JSONObject, LoginCustomer> {

	@Override
	public LoginCustomer converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		JSONObject entity = obj.optJSONObject("entity");
		// A blank LoginCustomer stands in when "entity" is missing, so the result can always be
		// attached and callers never get null.
		LoginCustomer customer = entity == null ? new LoginCustomer() : JSONUtil.fromJson(entity, LoginCustomer.class);
		customer.setInvokeResult(br);
		return customer;
	}
}
