/*
 * Creates and upgrades the app's single SQLite database through a SQLiteOpenHelper singleton, and
 * buildDbHelper must run once with a Context before getInstance returns anything but null.
 * createTable issues a "create table if not exists" statement for each of six tables: customer,
 * department, vehicle, endpoint, im and the command cache. Because of that, it serves both
 * onCreate and onUpgrade; on an existing database it only adds missing tables and leaves existing
 * tables and their columns untouched. onUpgrade therefore drops the vehicle table in one case so
 * that createTable rebuilds it with the current columns.
 */
package com.fentalix.sirui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.util.log.FLog;
import com.lidroid.xutils.util.LogUtils;

//数据库帮助类
public class DbHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "sirui";
	/**
	 * Passed to the helper constructor; raising it makes Android call onUpgrade on devices holding
	 * an older database, with the old and new numbers.
	 */
	public static int DATABASE_VERSION = 8; // 数据库的版本，1一般为第一版的，2为第二版的，依此类推
	/**
	 * Preference key holding the recorded build version that onUpgrade compares against 500.
	 */
	static String Key_BuildDBVersion = "KEY_BUILDDBVERSION";

	/**
	 * Shared helper instance, set by the first buildDbHelper call.
	 */
	static DbHelper instance;

	/**
	 * Private so instances come only through buildDbHelper; the null argument selects the default
	 * cursor factory.
	 */
	private DbHelper(Context context) {
		// 参数1 context 上下文，参数2 数据库名称，参数3 默认为null，参数4 数据库版本
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns null until buildDbHelper has been called.
	 */
	public static DbHelper getInstance() {
		return instance;
	}

	/**
	 * Only the first call creates the helper; later calls return the same instance and ignore
	 * their Context.
	 */
	public static DbHelper buildDbHelper(Context context) {
		if (instance == null) {
			instance = new DbHelper(context);
		}
		return instance;
	}

	/**
	 * Drops every table listed in sqlite_master one at a time. A table whose drop throws is logged
	 * and skipped, so the loop goes on to the rest. Returns the same writable database it worked
	 * on.
	 */
	private SQLiteDatabase removeDatabase() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Filtering on type='table' leaves indexes and views out of the loop.
		Cursor cur = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		while (null != cur && cur.moveToNext()) // 遍历所有的表名
		{
			try {
				db.execSQL("drop table if exists " + cur.getString(0));
				LogUtils.i("删除表成功:" + cur.getString(0));
			} catch (Exception e) {
				LogUtils.i("删除表失败:" + cur.getString(0));
			}
		}
		if (cur != null) {
			cur.close();
		}
		return db;
	}

	/**
	 * Can run against an existing database, since each statement is skipped when its table already
	 * exists. A column added here therefore reaches only new installs, or upgraded ones whose
	 * table onUpgrade drops first.
	 */
	public static void createTable(SQLiteDatabase db) {

		// 建立customer表
		StringBuilder customerTable = new StringBuilder();
		customerTable.append("create table if not exists " + LabelTable.CUSTOMER_TABLE);
		// The customer, department, vehicle, endpoint and im tables use an AUTOINCREMENT integer
		// key, so SQLite assigns IDs to rows inserted without one.
		customerTable.append("(" + LabelTable.c_customerID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		customerTable.append(LabelTable.c_IDNumber + " varchar(64),");
		customerTable.append(LabelTable.c_name + " varchar(64),");
		customerTable.append(LabelTable.c_userName + " varchar(64),");
		customerTable.append(LabelTable.c_password + " varchar(64),");
		customerTable.append(LabelTable.c_memo + " varchar(1024),");
		customerTable.append(LabelTable.c_sex + " INTEGER,");
		customerTable.append(LabelTable.c_sexStr + " varchar(2),");
		customerTable.append(LabelTable.c_birthday + " varchar(20),");
		customerTable.append(LabelTable.c_phone + " varchar(64),");
		customerTable.append(LabelTable.c_token + " varchar(64),");
		customerTable.append(LabelTable.c_urgentPhone + " varchar(64),");
		customerTable.append(LabelTable.c_email + " varchar(64),");
		customerTable.append(LabelTable.c_address + " varchar(512),");
		customerTable.append(LabelTable.c_levelCode + " varchar(512),");
		customerTable.append(LabelTable.c_UUID + " varchar(512),");
		customerTable.append(LabelTable.c_customerManagerID + " INTEGER,");
		customerTable.append(LabelTable.c_phoneToken + " varchar(128),");
		customerTable.append(LabelTable.c_phoneID + " varchar(128),");
		customerTable.append(LabelTable.c_phoneType + " INTEGER,");
		customerTable.append(LabelTable.c_depID + " INTEGER,");
		customerTable.append(LabelTable.c_depName + " varchar(64),");
		customerTable.append(LabelTable.createTime + " varchar(128),");
		customerTable.append(LabelTable.updateTime + " varchar(128),");
		customerTable.append(LabelTable.c_conditionCode + " varchar(512))");
		db.execSQL(customerTable.toString()); // 执行创建表操作

		// 建立department表
		StringBuilder departmentTable = new StringBuilder();
		departmentTable.append("create table if not exists " + LabelTable.DEPARTMENT_TABLE);
		departmentTable.append("(" + LabelTable.d_depID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		departmentTable.append(LabelTable.d_name + " varchar(64),");
		departmentTable.append(LabelTable.d_memo + " TEXT,");
		departmentTable.append(LabelTable.d_levelCode + " varchar(1024),");
		departmentTable.append(LabelTable.d_phone + " varchar(64),");
		departmentTable.append(LabelTable.d_assistPhone + " varchar(64),");
		departmentTable.append(LabelTable.d_notifyDangerPhone + " varchar(64),");
		departmentTable.append(LabelTable.d_contractPerson + " varchar(64),");
		departmentTable.append(LabelTable.d_serverPhone + " varchar(64),");
		departmentTable.append(LabelTable.d_address + " varchar(512),");
		departmentTable.append(LabelTable.d_lat + " varchar(64),");
		departmentTable.append(LabelTable.d_lng + " varchar(64),");
		departmentTable.append(LabelTable.d_depType + " INTEGER,");
		departmentTable.append(LabelTable.d_brandID + " INTEGER,");
		departmentTable.append(LabelTable.d_brandName + " varchar(512),");
		departmentTable.append(LabelTable.d_siruiOnlineName + " varchar(128),");
		departmentTable.append(LabelTable.d_extendLevelCode + " varchar(1024),");
		departmentTable.append(LabelTable.d_has4sOnline + " INTEGER,");
		departmentTable.append(LabelTable.d_view4SOnline + " varchar(1024),");
		departmentTable.append(LabelTable.d_hasOrderOpen + " INTEGER,");
		departmentTable.append(LabelTable.createTime + " varchar(128),");
		departmentTable.append(LabelTable.updateTime + " varchar(128))");
		db.execSQL(departmentTable.toString()); // 执行创建表操作

		// 建立vehicle表
		StringBuilder vehicleTable = new StringBuilder();
		vehicleTable.append("create table if not exists " + LabelTable.VEHICLE_TABLE);
		// The vehicle table is the one the version-7 upgrade path drops and rebuilds, so its
		// column list here is what such devices end up with.
		vehicleTable.append("(" + LabelTable.v_vehicleID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		vehicleTable.append(LabelTable.v_VIN + " varchar(64),");// vin
		vehicleTable.append(LabelTable.v_customerID + " INTEGER,");// 客户id
		vehicleTable.append(LabelTable.v_brandID + " INTEGER,");// 品牌
		vehicleTable.append(LabelTable.v_balance + " varchar(64),");// 车辆余额
		vehicleTable.append(LabelTable.v_gotBalance + " INTEGER,");// 是否已经获取到
		vehicleTable.append(LabelTable.v_brandName + " varchar(64),");
		vehicleTable.append(LabelTable.v_vehicleModelID + " INTEGER,");
		vehicleTable.append(LabelTable.v_vehicleModelName + " varchar(64),");
		vehicleTable.append(LabelTable.v_plateNumber + " varchar(64),");
		vehicleTable.append(LabelTable.v_endYearsMonth + " varchar(64),");
		vehicleTable.append(LabelTable.v_surplusMonth + " varchar(64),");
		vehicleTable.append(LabelTable.v_product + " varchar(512),");// 设备类型中文名
		vehicleTable.append(LabelTable.v_serialNumber + " varchar(64),");// 设备编号
		vehicleTable.append(LabelTable.v_msisdn + " varchar(64),");
		vehicleTable.append(LabelTable.v_productDate + " varchar(20),");
		vehicleTable.append(LabelTable.v_saleDate + " varchar(20),");
		vehicleTable.append(LabelTable.v_mileAge + " varchar(20),");
		vehicleTable.append(LabelTable.v_maintenCount + " INTEGER,");
		vehicleTable.append(LabelTable.v_preMaintenMileage + " INTEGER,");// 上次保养里程
		vehicleTable.append(LabelTable.v_preMaintenDate + " varchar(20),");// 上次保养时间
		vehicleTable.append(LabelTable.v_nextMaintenMileage + " INTEGER,");// 下次保养里程
		vehicleTable.append(LabelTable.v_nextMaintenDate + " varchar(20),");// 下次保养时间
		vehicleTable.append(LabelTable.v_isNeedMainten + " INTEGER,");// 是否需要保养
		vehicleTable.append(LabelTable.v_groupID + " INTEGER,");
		vehicleTable.append(LabelTable.v_installDate + " varchar(20),");
		vehicleTable.append(LabelTable.v_installPersion + " varchar(64),");
		vehicleTable.append(LabelTable.v_nextBigMaintenMileage + " INTEGER,");
		vehicleTable.append(LabelTable.v_giftMaintenanceTimes + " INTEGER,");
		vehicleTable.append(LabelTable.v_color + " varchar(64),");
		vehicleTable.append(LabelTable.v_star + " INTEGER,");
		vehicleTable.append(LabelTable.v_terminalID + " INTEGER,");
		vehicleTable.append(LabelTable.v_hasControlModule + " INTEGER,");
		vehicleTable.append(LabelTable.v_has4SModule + " INTEGER,");
		vehicleTable.append(LabelTable.v_whetherExpire + " INTEGER,");
		vehicleTable.append(LabelTable.v_hasOBDModule + " INTEGER,");
		vehicleTable.append(LabelTable.v_barcode + " varchar(64),");
		vehicleTable.append(LabelTable.v_insuranceSaleDate + " varchar(64),");
		vehicleTable.append(LabelTable.v_insuranceSaleDateStr + " varchar(64),");
		vehicleTable.append(LabelTable.v_abilities + " TEXT,");
		vehicleTable.append(LabelTable.v_vehicleStatusInfo + " TEXT,");
		vehicleTable.append(LabelTable.v_tripHidden + " INTEGER,");
		vehicleTable.append(LabelTable.createTime + " varchar(128),");
		vehicleTable.append(LabelTable.updateTime + " varchar(128),");
		vehicleTable.append(LabelTable.v_customized + " varchar(128),");//定制版本
		vehicleTable.append(LabelTable.v_openObd + " INTEGER,");
		vehicleTable.append(LabelTable.v_serviceEndTime + " varchar(20),");
		vehicleTable.append(LabelTable.v_workTime + " varchar(20),");
		vehicleTable.append(LabelTable.v_goHomeTime + " varchar(20),");
		vehicleTable.append(LabelTable.v_maxStartTimeLength + " INTEGER,");//发动机最大启动时长
		// These two columns are named by literal strings rather than LabelTable constants; code
		// that reads them must use the same spellings.
		vehicleTable.append("v_isPreciseFuelCons" + " INTEGER,");//精确油耗
		vehicleTable.append("v_hasAlarm" + " INTEGER,");//是否有报警（车灯、开锁）
		// The last column closes the parenthesis, so any new column must go before this line and
		// end with a comma.
		vehicleTable.append(LabelTable.v_ble + " varchar(512))");
		Log.d("vehicleBuilder",vehicleTable.toString());
		db.execSQL(vehicleTable.toString()); // 执行创建表操作

		// 建立endpoiont表
		StringBuilder endpointTable = new StringBuilder();
		endpointTable.append("create table if not exists " + LabelTable.ENDPOINT_TABLE);
		endpointTable.append("(" + LabelTable.e_id + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		endpointTable.append(LabelTable.e_ip + " varchar(64),");
		endpointTable.append(LabelTable.e_context + " varchar(64),");
		endpointTable.append(LabelTable.e_endtype + " INTEGER,");
		endpointTable.append(LabelTable.e_server + " varchar(64),");
		endpointTable.append(LabelTable.e_enabled + " INTEGER,");
		endpointTable.append(LabelTable.e_port + " varchar(10))");

		db.execSQL(endpointTable.toString()); // 执行创建表操作

		// 建立im表
		StringBuilder imTable = new StringBuilder();
		imTable.append("create table if not exists " + LabelTable.IM_TABLE);
		imTable.append("(" + LabelTable.i_id + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		imTable.append(LabelTable.i_adddate + " varchar(64),");
		imTable.append(LabelTable.i_content + " TEXT,");
		imTable.append(LabelTable.i_customerID + " INTEGER,");
		imTable.append(LabelTable.i_isImg + " INTEGER,");
		imTable.append(LabelTable.i_isRead + " INTEGER,");
		imTable.append(LabelTable.i_type + " INTEGER)");

		db.execSQL(imTable.toString()); // 执行创建表操作
		
		// -------------------------引入CommandTemp表---------------------------------------------
		StringBuilder commandTempTable = new StringBuilder();
		commandTempTable.append("create table if not exists " + LabelTable.COMMAND_TEMP_TABLE);
		// A plain INTEGER PRIMARY KEY without AUTOINCREMENT makes the key the caller's vehicle ID,
		// giving one row per vehicle. CommandTempDB relies on this for its
		// lookup-then-update-or-insert writes.
		commandTempTable.append("(" + LabelTable.ct_vehicleId + " INTEGER PRIMARY KEY,");
		commandTempTable.append(LabelTable.ct_smsCommandVos + " TEXT)");
		db.execSQL(commandTempTable.toString()); // 执行创建表操作

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Resets the stored customer ID to 0 so no earlier value carries over into a freshly
		// created, empty database.
		PrefUtil.instance().setIntPref("customerId", 0);
		FLog.e("-------创建数据库--------", db.getPath());
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 7 can rebuild the vehicle table; upgrades from other
		// versions only add missing tables. For example, old version 7 with a recorded build
		// version of 480 drops the vehicle table, losing its rows, and createTable below recreates
		// it with all current columns. With 520 the table keeps its old columns.
		if (oldVersion == 7) {//当数据库版本是7时
			if (PrefUtil.instance().getIntPref(Key_BuildDBVersion) <= 500) {//记录的建库版本不大于500时才重建Vehicle数据库
				LogUtils.i("重建Vehicle数据库");
				db.execSQL("drop table if exists " + LabelTable.VEHICLE_TABLE);
			}
		}
		// Runs for every upgrade and recreates whatever was dropped above.
		createTable(db);
	}
}
