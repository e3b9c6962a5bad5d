package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.OrderStartInfo;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Reply to adding a scheduled start: throws on failure, else the stored OrderStartInfo with its startClockID.
 */
public class OrderStartAddResultDecoder implements IConverter<JSONObject, OrderStartInfo> {

	@Override
	public OrderStartInfo converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			throw br.getResult().getException();
		}
		JSONObject entity = obj.optJSONObject("entity");
		return entity == null ? null : JSONUtil.fromJson(entity, OrderStartInfo.class);
	}
}
