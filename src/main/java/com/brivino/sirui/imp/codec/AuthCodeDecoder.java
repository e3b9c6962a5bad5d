package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.AuthCode;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Verification code reply: the AuthCode in "entity" with succ and resultMessage taken from the result, also on failure.
 */
public class AuthCodeDecoder implements IConverter<JSONObject, AuthCode> {

	@Override
	public AuthCode converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		JSONObject entity = obj.optJSONObject("entity");
		AuthCode authCode = entity == null ? new AuthCode() : JSONUtil.fromJson(entity, AuthCode.class);
		authCode.setSucc(br.getResult().isSucc());
		authCode.setResultMessage(br.getResult().getResultMessage());
		return authCode;
	}
}
