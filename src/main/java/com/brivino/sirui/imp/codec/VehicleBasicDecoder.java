/*
 * Refreshes stored vehicles from the entity array on result code 0, keeping each vehicle's status
 * from a stored row with the same ID. Unlike VehicleAuthDecoder it does not clear the table first
 * or set customer IDs. It returns null on every path.
 */
package com.brivino.sirui.imp.codec;

import com.fentalix.sirui.db.VehicleDB;
import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleBasicDecoder implements IConverter<JSONObject, Vehicle> {

	@Override
	public Vehicle converter(JSONObject obj) throws Exception {
		
		BusinessResult br = JSONUtil.fromJson(obj.toString(), BusinessResult.class);
		if(br.getResult().getResultCode() != 0){
			return null;
		}
		List<Vehicle> result = new ArrayList<Vehicle>();
		
		JSONArray jainfo = obj.getJSONArray("entity");
		for(int i=0;i<jainfo.length();i++) {
			// fails early if the element is not a JSON object
			jainfo.getJSONObject(i);
			Vehicle vm = JSONUtil.fromJson(jainfo.getString(i), Vehicle.class);
			Vehicle vl = VehicleDB.getVehicleInfo(String.valueOf(vm.getVehicleID()));
			// Without a stored row the status decoded from the response is kept.
			if(vl!=null)
				vm.setVehicleStatus(vl.getVehicleStatus());
			result.add(vm);
		}
		VehicleDB.updateVechileTable(result);
		return null;
	}

}
