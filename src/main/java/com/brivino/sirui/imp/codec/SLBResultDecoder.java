/*
 * After a successful result check, takes the endpoint list from the reply, stores it through
 * EndPointDB and passes it to URILocatorHelper to set the server bases.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.model.entity.online4s.EndPoint;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;
import com.fentalix.sirui.db.EndPointDB;

import java.util.List;

import org.json.JSONObject;

/**
 * SLB reply ("entity" array of EndPoint): the endpoints are stored and the server bases re-pointed; gives null.
 */
public class SLBResultDecoder implements IConverter<JSONObject, EndPoint> {

	@Override
	public EndPoint converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			throw br.getResult().getException();
		}
		List<EndPoint> endPoints = JSONUtil.listFromEntity(obj.toString(), EndPoint.class);
		EndPointDB.updateEndPointTable(endPoints);
		// ServiceDefineBase.getURL looks up the locator on every call, so requests made after this
		// line use the new bases.
		URILocatorHelper.initialEndPoint(endPoints);
		// Null on success: the work is done by the calls above.
		return null;
	}
}
