/*
 * Decodes the message-switch list into a PageResult after a result check that throws on failure.
 */
package com.brivino.sirui.imp.codec;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.model.entity.portal.MessageSwitch;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import org.json.JSONObject;

/**
 * Message switches ("entity" array) as one page; throws on failure.
 */
public class MessageSwitchResultDecoder implements IConverter<JSONObject, PageResult<MessageSwitch>> {

	@Override
	public PageResult<MessageSwitch> converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
		if (!br.getResult().isSucc()) {
			throw br.getResult().getException();
		}
		// A new PageResult keeps its defaults (pageSize 10, pageIndex 1, totalPage 0). The reply's
		// own "pageResult" is not read into it.
		PageResult<MessageSwitch> page = new PageResult<MessageSwitch>();
		page.setEntityList(JSONUtil.listFromEntity(obj.toString(), MessageSwitch.class));
		return page;
	}
}
