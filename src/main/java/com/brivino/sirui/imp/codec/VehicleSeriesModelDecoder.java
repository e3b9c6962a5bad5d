/*
 * Decodes a server reply into the series and models of one brand, after first checking the reply's
 * business result.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.VehicleSeriesModel;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Series and models of a brand: throws on failure, else the VehicleSeriesModel in "entity".
 */
public class VehicleSeriesModelDecoder implements IConverter<JSONObject, VehicleSeriesModel> {

	@Override
	public VehicleSeriesModel converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			// A failed result throws its carried exception instead of returning.
			throw br.getResult().getException();
		}
		// optJSONObject gives null when "entity" is missing or is not an object, and the decoder
		// then returns null rather than throwing, so callers must handle a null result.
		JSONObject entity = obj.optJSONObject("entity");
		return entity == null ? null : JSONUtil.fromJson(entity, VehicleSeriesModel.class);
	}
}
