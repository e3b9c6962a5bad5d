/*
 * Decodes a server reply into one page of vehicle models, checking the reply's business result
 * before it parses any model.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.model.entity.portal.VehicleModel;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Vehicle models ("entity" array) as one page; throws on failure.
 */
public class VehicleModePageResultDecoder implements IConverter<JSONObject, PageResult<VehicleModel>> {

	@Override
	public PageResult<VehicleModel> converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		// A failed result throws the exception it carries, so a failed reply never produces a
		// page.
		if (!br.getResult().isSucc()) {
			throw br.getResult().getException();
		}
		PageResult<VehicleModel> page = new PageResult<VehicleModel>();
		// Only the entity list is filled, and it is parsed from the whole reply text rather than
		// from a sub-object.
		page.setEntityList(JSONUtil.listFromEntity(obj.toString(), VehicleModel.class));
		return page;
	}
}
