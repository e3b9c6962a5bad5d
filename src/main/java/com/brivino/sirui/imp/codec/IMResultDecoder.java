/*
 * Decodes an IM lookup response. It parses the envelope and throws its exception on any non-zero
 * result code, converts every entity array element to IM, saves the whole list to the IM table and
 * returns only the first element.
 */
package com.brivino.sirui.imp.codec;

import com.fentalix.sirui.db.IMDB;
import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.IM;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMResultDecoder implements IConverter<JSONObject, IM> {

	@Override
	public IM converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj.toString(),
				BusinessResult.class);

		if (br.getResult().getResultCode() != 0) {
			throw br.getResult().getException();
		}

		JSONArray result = obj.getJSONArray("entity");
		List<IM> im = null;
		// An empty entity array leaves the table untouched and yields null. A missing entity key
		// makes getJSONArray throw.
		if (result != null && result.length() > 0) {
			im = new ArrayList<IM>();
			for (int i = 0; i < result.length(); i++) {
				im.add(JSONUtil.fromJson(result.getJSONObject(i).toString(),
						IM.class));
			}
			IMDB.updateIMTable(im);

		}
		return im != null && im.get(0) != null ? im.get(0) : null;
	}

}
