package com.fentalix.sirui.ui.util;

import android.util.SparseIntArray;

import com.fentalix.sirui.db.VehicleDB;
import com.brivino.sirui.model.entity.portal.Vehicle;

import java.util.List;

/**
 * 业务判断
 */
public class BusiUtil {
    /**
     * Ability tags of 恢复油路 / 断油断电 by HTTP (1285, 1286) and by SMS (+256), as SlidingDrawerView
     * reads them; value 1 means supported.
     */
    private static final int[] OIL_ABILITIES = {1285, 1286, 1285 + 256, 1286 + 256};

    public static boolean hasOilControl(Vehicle vehicle) {
        if (vehicle.getAbilities() == null) {
            return false;
        }
        SparseIntArray abilities = CommonUtil.listToSparseIntArray(vehicle.getAbilities());
        for (int tag : OIL_ABILITIES) {
            if (abilities.get(tag) == 1) {
                return true;
            }
        }
        return false;
    }

    /** Whether any vehicle of the logged-in customer has oil control. */
    public static boolean hasOilControl() {
        List<Vehicle> vehicles = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
        if (vehicles == null) {
            return false;
        }
        for (Vehicle vehicle : vehicles) {
            if (hasOilControl(vehicle)) {
                return true;
            }
        }
        return false;
    }
}
