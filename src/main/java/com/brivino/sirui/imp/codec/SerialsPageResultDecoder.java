/*
 * Decodes the vehicle-series list into a PageResult, throwing the result's exception on failure.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.model.entity.portal.VehicleSerial;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Vehicle series ("entity" array) as one page; throws on failure.
 */
public class SerialsPageResultDecoder implements IConverter<JSONObject, PageResult<VehicleSerial>> {

	@Override
	public PageResult<VehicleSerial> converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			throw br.getResult().getException();
		}
		// The new page keeps the default pageSize 10, pageIndex 1 and totalPage 0. Only entityList
		// is set from the reply.
		PageResult<VehicleSerial> page = new PageResult<VehicleSerial>();
		page.setEntityList(JSONUtil.listFromEntity(obj.toString(), VehicleSerial.class));
		return page;
	}
}
