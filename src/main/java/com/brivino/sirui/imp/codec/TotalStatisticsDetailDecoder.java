/*
 * Decodes the accumulated statistics reply, throwing the result's exception when the call failed.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.TotalStatistics;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Accumulated statistics: throws on failure, else the TotalStatistics in "entity".
 */
public class TotalStatisticsDetailDecoder implements IConverter<JSONObject, TotalStatistics> {

	@Override
	public TotalStatistics converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			throw br.getResult().getException();
		}
		JSONObject entity = obj.optJSONObject("entity");
		// A missing or non-object "entity" gives null even on success.
		return entity == null ? null : JSONUtil.fromJson(entity, TotalStatistics.class);
	}
}
