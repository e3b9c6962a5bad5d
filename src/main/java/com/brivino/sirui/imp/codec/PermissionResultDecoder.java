/*
 * Decodes the permissions reply, throwing the result's exception when the call failed.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.Permission;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Change permissions of the customer: throws on failure, else the Permission in "entity".
 */
public class PermissionResultDecoder implements IConverter<JSONObject, Permission> {

	@Override
	public Permission converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			throw br.getResult().getException();
		}
		JSONObject entity = obj.optJSONObject("entity");
		// A missing or non-object "entity" gives null on success.
		return entity == null ? null : JSONUtil.fromJson(entity, Permission.class);
	}
}
