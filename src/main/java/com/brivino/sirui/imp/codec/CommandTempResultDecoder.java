/*
 * Checks the reply's result and, on success, passes the template list read from the reply to
 * CommandTempDB. The handler receives no object.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.CommandTemp;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;
import com.fentalix.sirui.db.CommandTempDB;

import org.json.JSONObject;

/**
 * SMS command templates of every vehicle ("entity" array): stored in CommandTempDB; gives null.
 */
public class CommandTempResultDecoder implements IConverter<JSONObject, CommandTemp> {

	@Override
	public CommandTemp converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			// The throw comes before the database call, so a failed reply leaves the stored
			// templates untouched.
			throw br.getResult().getException();
		}
		CommandTempDB.updateCommandTempTable(JSONUtil.listFromEntity(obj.toString(), CommandTemp.class));
		// Null even on success: callers learn the outcome only from whether an exception was
		// thrown.
		return null;
	}
}
