package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.Alarm;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Reply to an alarm confirmation: throws on failure, else gives a (blank) Alarm.
 */
public class AlarmConfirmDecoder implements IConverter<JSONObject, Alarm> {

	@Override
	public Alarm converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			throw br.getResult().getException();
		}
		return new Alarm();
	}
}
