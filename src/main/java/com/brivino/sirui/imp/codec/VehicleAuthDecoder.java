/*
 * On result code 0, rebuilds the stored vehicle set from the entity array. It decodes each
 * element, copies the status from any stored row with the same vehicle ID, stamps the current uid
 * as customer ID and writes the list. It returns null on every path, so callers get only the table
 * update.
 */
package com.brivino.sirui.imp.codec;

import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleAuthDecoder implements IConverter<JSONObject, Vehicle> {

	@Override
	public Vehicle converter(JSONObject obj) throws Exception {
		BusinessResult br = JSONUtil.fromJson(obj.toString(),
				BusinessResult.class);

		if (br.getResult().getResultCode() != 0) {
			return null;
		}
		// Clearing happens only after the code check, so a failed response never empties the
		// vehicle table.
		VehicleDB.deleteVehicle();
		List<Vehicle> result = new ArrayList<Vehicle>();

		JSONArray jainfo = obj.getJSONArray("entity");

		for (int i = 0; i < jainfo.length(); i++) {
			// fails early if the element is not a JSON object
			jainfo.getJSONObject(i);
			Vehicle vm = JSONUtil.fromJson(jainfo.getString(i), Vehicle.class);
			Vehicle vl = VehicleDB
					.getVehicleInfo(String.valueOf(vm.getVehicleID()));
			if(vl!=null)
				vm.setVehicleStatus(vl.getVehicleStatus());
			vm.setCustomerID(PrefUtil.getUid());
			result.add(vm);
		}
		VehicleDB.updateVechileTable(result);

		return null;
	}
}
