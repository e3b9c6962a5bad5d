/*
 * Keeps the signed-in customer's vehicles in a local SQLite table and tracks which vehicle is
 * current. An in-memory set of vehicle IDs gates every write: it is rebuilt from the server list
 * in updateVechileTable(List), reloaded from the table on login and emptied on logout, and updates
 * for IDs outside it are dropped. Rows are mapped to and from Vehicle objects, with nested data
 * stored as JSON text. A cached current vehicle is refreshed after each write to its row, and
 * changes are announced through the event bus or an application broadcast.
 */
package com.fentalix.sirui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.StrictMode;

import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.BluetoothInfo;
import com.brivino.sirui.model.entity.portal.TLV;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.VehicleStatus;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.log.FLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.model.event.CurrentVehicleStatusChanedEvent;
import com.renvoza.model.event.LoginEvent;
import com.renvoza.model.event.LogoutEvent;
import com.renvoza.model.event.VehicleInfoChanedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member except the event handlers is static; the single private instance exists only so the
 * event bus has an object to deliver login and logout events to.
 */
public class VehicleDB {
    /**
     * Taken from the shared SQLiteUtil instance when the class loads, so that helper must be
     * usable before any member here is touched.
     */
    public static SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
    /**
     * Used as a set of known vehicle IDs, with each key mapped to itself; the value is never read.
     */
    private static Map<Integer, Integer> vMap = new HashMap<Integer, Integer>();
    /**
     * Built during class loading, so the first use of any static member also subscribes to login
     * and logout events.
     */
    private static VehicleDB instance = new VehicleDB();

    /**
     * Relaxes StrictMode on the constructing thread so the database reads that follow are not
     * flagged, then registers for events.
     */
    private VehicleDB() {
        StrictMode.allowThreadDiskReads();
        EventBusUtil.reg(this);
    }

    /**
     * On logout, drops the cached current vehicle and forgets every known ID; the table rows stay
     * until deleteVehicle is called.
     */
    public  void onEvent(LogoutEvent e) {
        LogUtils.i("清空当前车辆");
        currentVehicle = null;
        vMap.clear();
    }

    /**
     * After login, reloads the known-ID set from the rows stored for the new user.
     */
    public  void onEvent(LoginEvent e) {
        initial();
    }

    /**
     * Adds the IDs of rows whose customer ID matches PrefUtil.getUid(), without clearing the set
     * first; a null list (no rows) leaves it unchanged.
     */
    public static void initial()
    {
        LogUtils.i("初始化所有车辆");
        List<Vehicle> vs = getVehicleList();
        if(vs!=null)
            for (Vehicle v:vs) {
                vMap.put(v.getVehicleID(),v.getVehicleID());
            }
    }

    /**
     * 更新车辆告警信息
     *
     * @param vid
     * @param hasAlarn true 有 false 无
     */
    public static void updateVehicleHasAlarm(int vid, boolean hasAlarn){
        // An ID not in the known set is ignored, and so is one with no stored row.
        if (!vMap.containsKey(vid)) return;
        Vehicle  v = getVehicleInfo(vid);
        if(v==null) return;
        // The stored flag counts as set only when it equals 1; 2 is written for "no alarm".
        boolean hasA =v.getVehicleStatus().getHasNotConfirmAlarm()==1;
        // Skips the write and broadcast when nothing changes, e.g. stored 2 with hasAlarn false.
        if(hasAlarn==hasA) return;
        LogUtils.i(vid+"更新告警信息"+hasAlarn);
        ContentValues values = new ContentValues();
        // With hasAlarn true and a stored value of 2, 1 is written here, then updateVehicleTable
        // refreshes the current vehicle and broadcasts.
        values.put("v_hasAlarm",hasAlarn?1:2);
        updateVehicleTable(values, vid);
    }
    /**
     * Treats the given list as the full set of vehicles: known IDs are replaced by it, each
     * vehicle is written in a single transaction, and the current vehicle is re-chosen before
     * listeners are told.
     */
    public static  void updateVechileTable(List<Vehicle> vehicleList) {
        // Cleared even for a null list, which leaves no known vehicles and no rows that can be
        // updated.
        vMap.clear();
        if(vehicleList!=null) {
            for (Vehicle v:vehicleList) {
                vMap.put(v.getVehicleID(),v.getVehicleID());
            }
            // Must follow the set rebuild, because update() drops any vehicle whose ID is not yet
            // known.
            db.beginTransaction();
            try{
                for(Vehicle vh : vehicleList){
                    update(vh);
                }
                db.setTransactionSuccessful();
            }catch (Exception e){
                FLog.e("Vehicle", "update vehicle list failed: " + e);
                // A failure rolls back every row, since endTransaction runs without a success
                // mark, and returns before the event is posted; the rebuilt ID set is kept.
                return;
            } finally{
                db.endTransaction();
            }
            // Picks a new current vehicle if the previous one is not among the new IDs.
            iniCurrentVehicle();
            EventBusUtil.post(new VehicleInfoChanedEvent());
        }

    }

    /**
     * Cached copy of the current vehicle's row; null after logout or when the user has no
     * vehicles.
     */
    private static Vehicle currentVehicle =null;
    /**
     * Reloads the cached current vehicle and notifies listeners only when vid is the current one,
     * so any write that changes that row keeps the cache fresh.
     */
    private static void updateCurrentVehicleDataFrom(int vid)
    {
        if(currentVehicle!=null&&vid==currentVehicle.getVehicleID())
        {
            currentVehicle = getVehicleInfo(vid);
            EventBusUtil.post(new CurrentVehicleStatusChanedEvent(vid));
        }
    }

    /**
     * 清除车辆告警信息
     */

    public static void clearAlarm(int vid)
    {
        updateVehicleHasAlarm(vid,false);
    }

    /**
     * Writes one vehicle inside its own transaction and broadcasts its ID only after a successful
     * commit.
     */
    public static void updateVechileTable(Vehicle vehicle) {
        if (vehicle == null) return;
        // Unknown vehicles are dropped here, so this path never adds a vehicle to the known set.
        if (!hasVehicle(vehicle)) return;
            db.beginTransaction();
            try{
                update(vehicle);
                db.setTransactionSuccessful();
            }catch (Exception e){
                FLog.e("Vehicle", "update vehicle failed: " + e);
                return;
            } finally{
                db.endTransaction();
            }
        BaseApplication.BroadcastVehicleChanged(vehicle.getVehicleID());
    }

    /**
     * Inserts or replaces the full row for one known vehicle; callers wrap it in a transaction and
     * catch its exceptions.
     */
    private static void update(Vehicle vehicle) throws Exception {
        // Checked again because this is also reached from the list path, where the set has just
        // been rebuilt.
        if (!vMap.containsKey(vehicle.getVehicleID())) return;
        LogUtils.i("更新车辆信息:"+vehicle.getVehicleID()+"  cid:"+vehicle.getCustomerID());
        String vehicleId = String.valueOf(vehicle.getVehicleID());
            ContentValues values = mapToContentValues(vehicle);
            // Reads the existing row to decide between update and insert, so a vehicle appears in
            // at most one row through this path.
            Vehicle cv = getVehicleInfo(vehicleId);
            if (cv != null) {
                // Only the mapped columns change, so v_hasAlarm keeps the value set by
                // updateVehicleHasAlarm.
                db.update(LabelTable.VEHICLE_TABLE, values, LabelTable.v_vehicleID + " = ? ", new String[]{vehicleId});
            } else {
                db.insert(LabelTable.VEHICLE_TABLE, null, values);
            }
        // Runs while the caller's transaction is still open, so the reread sees the new row.
        updateCurrentVehicleDataFrom(vehicle.getVehicleID());
    }

    /**
     * 车辆信息更新
     *
     * @param values
     */
    public static void updateVehicleTable(ContentValues values, int vid) {
        // Partial update of selected columns for a known vehicle with a stored row, followed by a
        // current-vehicle refresh and a broadcast.
        if (!vMap.containsKey(vid)) return;
        String vehicleId = String.valueOf(vid);
        FLog.e("Vehicle", values.toString());
        if (!hasVehicleInfo(vehicleId)) {
            return;
        }
        db.update(LabelTable.VEHICLE_TABLE, values, LabelTable.v_vehicleID + " = ? ", new String[]{vehicleId});
        updateCurrentVehicleDataFrom(vid);
        BaseApplication.BroadcastVehicleChanged(vid);
    }


    /**
     * Checks only the known-ID set, not the table; a non-numeric string fails to parse and yields
     * false.
     */
    public static boolean hasVehicleInfo(String vehicleId) {
        boolean result = false;
        try{
            result=vMap.containsKey(Integer.parseInt(vehicleId));
        }catch (Exception e)
        {
        }
        return result;
    }
    public static boolean hasVehicleInfo(int vehicleId){
        return vMap.containsKey(vehicleId);
    }

    /**
     * A null vehicle counts as unknown, which lets iniCurrentVehicle pass a null cache straight
     * in.
     */
    public static boolean hasVehicle(Vehicle vehicle) {
        if (vehicle == null) return false;
        return hasVehicleInfo(String.valueOf(vehicle.getVehicleID()));
    }

    /**
     * Rows belonging to the user ID held in PrefUtil.
     */
    public static List<Vehicle> getVehicleList() {
        return getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
    }

    /**
     * Returns null, not an empty list, when no row matches, so callers must check for null.
     */
    public static List<Vehicle> getVehicleListByCustomerId(String customerId) {
        Vehicle vehicle = null;
        List<Vehicle> vehicleList = null;
        Cursor cursor = db.query(LabelTable.VEHICLE_TABLE, null, LabelTable.v_customerID + " = ? ", new String[]{customerId}, null, null, null);
        while (cursor.moveToNext()) {
            if (vehicleList == null) {
                vehicleList = new ArrayList<>();
            }
            vehicle = getVehicle(cursor);
            vehicleList.add(vehicle);
        }
        if (cursor != null) {
            cursor.close();
        }
        // The cursor is closed only after a normal loop; an exception in getVehicle leaves it
        // open.
        return vehicleList;
    }

    /**
     * Stores the row read back from the table rather than the object passed in, and remembers its
     * ID under the preference key "vehicleId"; an unknown vehicle returns null and keeps the
     * current one.
     */
    public static Vehicle setCurrentVehicle(Vehicle vehicle)
    {
        if(!hasVehicle(vehicle)) return null;
        // A known ID with no stored row gives null here while the preference is still updated.
        currentVehicle = getVehicleInfo(vehicle.getVehicleID());
        PrefUtil.instance().setIntPref("vehicleId",vehicle.getVehicleID());
        LogUtils.i("设置当前车辆:"+vehicle.getVehicleID()+" "+vehicle.getPlateNumber());
        return currentVehicle;
    }

    /**
     * Lazily re-chooses the current vehicle on each call, so it may switch to another vehicle
     * after the list changes.
     */
    public static Vehicle getCurrent() {
        iniCurrentVehicle();
        return currentVehicle;
    }

    /**
     * Keeps a current vehicle that is still known; otherwise restores the one saved in the
     * preference if its ID is known, or falls back to the user's first stored row.
     */
    private static void iniCurrentVehicle()
    {
        if(!hasVehicle(currentVehicle))
        {
            if(hasVehicleInfo(PrefUtil.instance().getIntPref("vehicleId")))
            {
                // The preference is read again here; the lookup by string ID returns null if the
                // known ID has no row.
                currentVehicle = getVehicleInfo(String.valueOf(PrefUtil.instance().getIntPref("vehicleId")));
            }
            else
            {
               // Null when the user has no stored vehicles, in which case the preference is left
               // as it was.
               currentVehicle = getFirstVehicle();
            }
            if(currentVehicle!=null) {
                // Saves the chosen ID so the same vehicle is restored on the next start.
                PrefUtil.instance().setIntPref("vehicleId",currentVehicle.getVehicleID());
                LogUtils.i("初始化当前车辆:"+currentVehicle.getVehicleID());
            }
        }

    }

    public static Vehicle getVehicleInfo(int vehicleId) {
        return getVehicleInfo(String.valueOf(vehicleId));
    }
    /**
     * Reads rows directly without checking the known-ID set; if several rows share the ID, the
     * last one read wins, and null means no row.
     */
    public static Vehicle getVehicleInfo(String vehicleId) {
        Vehicle vehicle = null;
        Cursor cursor = db.query(LabelTable.VEHICLE_TABLE, null, LabelTable.v_vehicleID + " = ? ", new String[]{vehicleId}, null, null, null);
        while (cursor.moveToNext()) {
            vehicle = getVehicle(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return vehicle;
    }
    /**
     * First row for the current user, in the order SQLite returns it, since no ORDER BY is given.
     */
    private static Vehicle getFirstVehicle() {
        Vehicle vehicle = null;
        Cursor cursor = null;
        try {
            cursor = db.query(LabelTable.VEHICLE_TABLE, null, LabelTable.v_customerID + " = ? ", new String[]{String.valueOf(PrefUtil.getUid())}, null, null, null);
            if (cursor.moveToNext()) {
                vehicle = getVehicle(cursor);
            } else
                return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vehicle;
    }

    /**
     * Builds a Vehicle from the cursor's current row; integer flag columns become true only when
     * they equal 1.
     */
    private static Vehicle getVehicle(Cursor cursor) {
        Vehicle vehicle = new Vehicle();
        int vehicleID = cursor.getInt(cursor.getColumnIndex(LabelTable.v_vehicleID));
        String vin = cursor.getString(cursor.getColumnIndex(LabelTable.v_VIN));
        int brandID = cursor.getInt(cursor.getColumnIndex(LabelTable.v_brandID));
        String brandName = cursor.getString(cursor.getColumnIndex(LabelTable.v_brandName));
        int vehicleModelID = cursor.getInt(cursor.getColumnIndex(LabelTable.v_vehicleModelID));
        String vehicleModelName = cursor.getString(cursor.getColumnIndex(LabelTable.v_vehicleModelName));
        String plateNumber = cursor.getString(cursor.getColumnIndex(LabelTable.v_plateNumber));
        String endYearsMonth = cursor.getString(cursor.getColumnIndex(LabelTable.v_endYearsMonth));
        int surplusMonth = cursor.getInt(cursor.getColumnIndex(LabelTable.v_surplusMonth));
        String product = cursor.getString(cursor.getColumnIndex(LabelTable.v_product));
        String serialNumber = cursor.getString(cursor.getColumnIndex(LabelTable.v_serialNumber));
        String msisdn = cursor.getString(cursor.getColumnIndex(LabelTable.v_msisdn));
        int preMaintenMileage = cursor.getInt(cursor.getColumnIndex(LabelTable.v_preMaintenMileage));
        String saleDate = cursor.getString(cursor.getColumnIndex(LabelTable.v_saleDate));
        int nextMaintenMileage = cursor.getInt(cursor.getColumnIndex(LabelTable.v_nextMaintenMileage));
        String color = cursor.getString(cursor.getColumnIndex(LabelTable.v_color));
        String insuranceSaleDateStr = cursor.getString(cursor.getColumnIndex(LabelTable.v_insuranceSaleDateStr));
        String barcode = cursor.getString(cursor.getColumnIndex(LabelTable.v_barcode));
        int has4SModule = cursor.getInt(cursor.getColumnIndex(LabelTable.v_has4SModule));
        int whetherExpire = cursor.getInt(cursor.getColumnIndex(LabelTable.v_whetherExpire));
        int hasOBDModule = cursor.getInt(cursor.getColumnIndex(LabelTable.v_hasOBDModule));
        int hasControlModule = cursor.getInt(cursor.getColumnIndex(LabelTable.v_hasControlModule));
        String abilities = cursor.getString(cursor.getColumnIndex(LabelTable.v_abilities));
        String vehicleStatusInfo = cursor.getString(cursor.getColumnIndex(LabelTable.v_vehicleStatusInfo));
        int customerID = cursor.getInt(cursor.getColumnIndex(LabelTable.v_customerID));
        String insuranceSaleDate = cursor.getString(cursor.getColumnIndex(LabelTable.v_insuranceSaleDate));

        float balance = cursor.getFloat(cursor.getColumnIndex(LabelTable.v_balance));
        int gotBalance = cursor.getInt(cursor.getColumnIndex(LabelTable.v_gotBalance));
        int tripHidden = cursor.getInt(cursor.getColumnIndex(LabelTable.v_tripHidden));
        String customized = cursor.getString(cursor.getColumnIndex(LabelTable.v_customized));
        int openObd = cursor.getInt(cursor.getColumnIndex(LabelTable.v_openObd));
        String workTime = cursor.getString(cursor.getColumnIndex(LabelTable.v_workTime));
        String goHomeTime = cursor.getString(cursor.getColumnIndex(LabelTable.v_goHomeTime));
        int maxStartTimeLength = cursor.getInt(cursor.getColumnIndex(LabelTable.v_maxStartTimeLength));
        // Read by literal column name rather than a LabelTable constant; the matching write is in
        // mapToContentValues.
        boolean isPreciseFuelCons = cursor.getInt(cursor.getColumnIndex("v_isPreciseFuelCons"))==1?true:false;

        vehicle.setVehicleID(vehicleID);
        vehicle.setVin(vin);
        vehicle.setBrandID(brandID);
        vehicle.setBrandName(brandName);
        vehicle.setVehicleModelID(vehicleModelID);
        vehicle.setVehicleModelName(vehicleModelName);
        vehicle.setPlateNumber(plateNumber);
        vehicle.setEndYearsMonth(endYearsMonth);
        vehicle.setSurplusMonth(surplusMonth);
        vehicle.setProduct(product);
        vehicle.setSerialNumber(serialNumber);
        vehicle.setMsisdn(msisdn);
        vehicle.setPreMaintenMileage(preMaintenMileage);
        vehicle.setSaleDate(saleDate);
        vehicle.setNextMaintenMileage(nextMaintenMileage);
        vehicle.setColor(color);
        // The stored text is turned back into a date by CommonUtil, the reverse of the
        // dateToString used when saving.
        vehicle.setInsuranceSaleDate(CommonUtil.stringToDate(insuranceSaleDate));
        vehicle.setInsuranceSaleDateStr(insuranceSaleDateStr);
        vehicle.setBarcode(barcode);
        vehicle.setHas4SModule(1 == has4SModule);
        vehicle.setWhetherExpire(1 == whetherExpire);
        vehicle.setHasOBDModule(1 == hasOBDModule);
        vehicle.setHasControlModule(1 == hasControlModule);
        vehicle.setCustomerID(customerID);
        vehicle.setBalance(balance);
        vehicle.setGotBalance(1 == gotBalance);
        vehicle.setTripHidden(tripHidden);
        vehicle.setCustomized(customized);
        vehicle.setOpenObd(openObd);
        // getColumnIndex returns -1 for an absent column, so the Bluetooth JSON is parsed only
        // when the column exists at an index above zero.
        if (cursor.getColumnIndex(LabelTable.v_ble) > 0) {
            String ble = cursor.getString(cursor.getColumnIndex(LabelTable.v_ble));
            BluetoothInfo bi = JSONUtil.fromJson(ble, BluetoothInfo.class);
            vehicle.setBluetooth(bi);
        }
        vehicle.setWorkTime(workTime);
        vehicle.setGoHomeTime(goHomeTime);
        vehicle.setMaxStartTimeLength(maxStartTimeLength);
        vehicle.setPreciseFuelCons(isPreciseFuelCons);


        Gson gson = new Gson();
        // The abilities column holds a JSON array of TLV items; a null column gives a null list.
        List<TLV> abilitieList = gson.fromJson(abilities, new TypeToken<List<TLV>>() {
        }.getType());
        vehicle.setAbilities(abilitieList);

        // A null status column gives null from Gson, so an empty status object is made to hold the
        // alarm flag and ID.
        VehicleStatus vehicleStatus = gson.fromJson(vehicleStatusInfo, VehicleStatus.class);
        if(vehicleStatus==null)
        {
            vehicleStatus = new VehicleStatus();
        }
        // The alarm flag always comes from its own column and replaces any value inside the status
        // JSON.
        vehicleStatus.setHasNotConfirmAlarm(cursor.getInt(cursor.getColumnIndex("v_hasAlarm")));
        LogUtils.i(vehicleID+"查询到告警信息"+vehicleStatus.getHasNotConfirmAlarm());
        vehicleStatus.setVehicleID(vehicleID);
        vehicle.setVehicleStatus(vehicleStatus);
        return vehicle;
    }

    /**
     * Removes every vehicle row for all customers and forgets all known IDs, so later updates are
     * ignored until a new list arrives or the user logs in again.
     */
    public static void deleteVehicle() {
        db.delete(LabelTable.VEHICLE_TABLE, null, null);
        FLog.v("Vehicle", "删除vehicle成功");
        vMap.clear();
    }

    /**
     * Converts a Vehicle to column values for a full-row write; v_hasAlarm is left out so a full
     * update does not reset the alarm flag.
     */
    private static ContentValues mapToContentValues(Vehicle dto) {
        ContentValues values = new ContentValues();
        // For a null vehicle, null is returned instead of the empty values object.
        if (dto == null) return null;
        values.put(LabelTable.v_ble, JSONUtil.toJson(dto.getBluetooth()));
        values.put(LabelTable.v_vehicleID, dto.getVehicleID());
        values.put(LabelTable.v_VIN, dto.getVin());
        values.put(LabelTable.v_customerID, dto.getCustomerID());
        values.put(LabelTable.v_brandID, dto.getBrandID());
        values.put(LabelTable.v_brandName, dto.getBrandName());
        values.put(LabelTable.v_vehicleModelID, dto.getVehicleModelID());
        values.put(LabelTable.v_vehicleModelName, dto.getVehicleModelName());
        values.put(LabelTable.v_plateNumber, dto.getPlateNumber());
        values.put(LabelTable.v_endYearsMonth, dto.getEndYearsMonth());
        values.put(LabelTable.v_surplusMonth, dto.getSurplusMonth());
        values.put(LabelTable.v_product, dto.getProduct());
        values.put(LabelTable.v_serialNumber, dto.getSerialNumber());
        values.put(LabelTable.v_msisdn, dto.getMsisdn());
        values.put(LabelTable.v_saleDate, dto.getSaleDate());
        values.put(LabelTable.v_preMaintenMileage, dto.getPreMaintenMileage());
        values.put(LabelTable.v_nextMaintenMileage, dto.getNextMaintenMileage());
        values.put(LabelTable.v_color, dto.getColor());
        // Stored as text via CommonUtil so getVehicle can parse it back.
        values.put(LabelTable.v_insuranceSaleDate, CommonUtil.dateToString(dto.getInsuranceSaleDate()));
        values.put(LabelTable.v_insuranceSaleDateStr, dto.getInsuranceSaleDateStr());
        values.put(LabelTable.v_barcode, dto.getBarcode());
        // Booleans are stored as 1 or 0, matching the 1 == x checks in getVehicle.
        values.put(LabelTable.v_has4SModule, dto.isHas4SModule() ? 1 : 0);
        values.put(LabelTable.v_whetherExpire, dto.getWhetherExpire() ? 1 : 0);
        values.put(LabelTable.v_hasOBDModule, dto.isHasOBDModule() ? 1 : 0);
        values.put(LabelTable.v_hasControlModule, dto.isHasControlModule() ? 1 : 0);
        values.put(LabelTable.v_abilities, JSONUtil.toJson(dto.getAbilities()));
        values.put(LabelTable.v_vehicleStatusInfo, JSONUtil.toJson(dto.getVehicleStatus()));
        values.put(LabelTable.v_balance, dto.getBalance());
        values.put(LabelTable.v_gotBalance, dto.isGotBalance() ? 1 : 0);
        values.put(LabelTable.v_tripHidden, dto.getTripHidden());
        values.put(LabelTable.v_customized, dto.getCustomized());
        values.put(LabelTable.v_openObd, dto.getOpenObd());
        values.put(LabelTable.v_workTime, dto.getWorkTime());
        values.put(LabelTable.v_goHomeTime, dto.getGoHomeTime());
        values.put(LabelTable.v_maxStartTimeLength, dto.getMaxStartTimeLength());
        // Paired with the literal column name read in getVehicle.
        values.put("v_isPreciseFuelCons", dto.isPreciseFuelCons() ? 1 : 0);
        return values;
    }
}
