/*
 * Turns a control reply into a VehicleCommand that carries only the reply's result code and
 * message.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.phoneapp.VehicleCommand;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Control reply: a VehicleCommand carrying the result code and message, success or not.
 */
public class ControlResultDecoder implements IConverter<JSONObject, VehicleCommand> {

	@Override
	public VehicleCommand converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		// There is no isSucc check here, unlike most decoders. A failed command still returns an
		// object, so callers must read its resultCode.
		VehicleCommand command = new VehicleCommand();
		command.setResultCode(br.getResult().getResultCode());
		command.setResultMessage(br.getResult().getResultMessage());
		return command;
	}
}
