/*
 * Keeps a per-vehicle cache of SMS command lists in the command temp table, storing each list as a
 * JSON string keyed by vehicle ID. Writers upsert by first calling hasCommandTempInfo and then
 * choosing update or insert. Readers parse the JSON back into SmsCommand objects with Gson, and
 * deleteCommandTemp wipes the whole table. All methods are static and share the database obtained
 * from SQLiteUtil.
 */
package com.fentalix.sirui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivino.sirui.model.entity.portal.CommandTemp;
import com.brivino.sirui.model.entity.portal.SmsCommand;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.log.FLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommandTempDB {
	/**
	 * Upserts each entry: a row whose vehicle ID already exists is overwritten, and any other
	 * entry is inserted. A null or empty list does nothing. Every entry costs one extra lookup
	 * query before its write.
	 */
	public static void updateCommandTempTable(List<CommandTemp> ctList) {
		if (ctList != null && ctList.size() > 0) {
			SQLiteDatabase db = null;
			db = SQLiteUtil.getInstance().getSqLiteDatabase();
			for (CommandTemp dto : ctList) {
				String vehicleIdWhere = String.valueOf(dto.getVehicleID());
				ContentValues values = mapToContentValues(dto);
				if (hasCommandTempInfo(vehicleIdWhere)) {
					db.update(LabelTable.COMMAND_TEMP_TABLE, values, LabelTable.ct_vehicleId + " = ? ", new String[] { vehicleIdWhere });
				} else {
					db.insert(LabelTable.COMMAND_TEMP_TABLE, null, values);
				}
			}
		}
	}

	/**
	 * Only changes an existing row; if the vehicle has no row yet, the values are dropped rather
	 * than inserted.
	 */
	public static void updateCommandTempTable(ContentValues values, int vehicleId) {
		SQLiteDatabase db = null;
		db = SQLiteUtil.getInstance().getSqLiteDatabase();
		String vehicleIdWhere = String.valueOf(vehicleId);
		if (hasCommandTempInfo(vehicleIdWhere)) {
			db.update(LabelTable.COMMAND_TEMP_TABLE, values,
					LabelTable.ct_vehicleId + " = ? ", new String[] { vehicleIdWhere });
		}
	}

	public static boolean isEmpty() {
		boolean flag = true;
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteReadableDatabase();
		Cursor cursor = db.query(LabelTable.COMMAND_TEMP_TABLE, null, null, null, null, null, null);
		// The result stays true when the query yields no cursor or zero rows.
		if (cursor != null && cursor.getCount() > 0) {
			flag = false;
		}
		if (cursor != null) {
			cursor.close();
		}

		return flag;
	}

	public static CommandTemp getCommandTempInfo(String vehicleId) {
		CommandTemp commandTemp = null;
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		// The ID "0" is treated as no vehicle and returns null without querying.
		if (!"0".equals(vehicleId)) {
			Cursor cursor = db.query(LabelTable.COMMAND_TEMP_TABLE, null, LabelTable.ct_vehicleId + " = ? ", new String[] { vehicleId }, null, null, null);
			// The vehicle ID column is the primary key, so at most one row matches; if none does,
			// the result stays null.
			while (cursor.moveToNext()) {
				commandTemp = new CommandTemp();
				int vehicleID=cursor.getInt(cursor.getColumnIndex(LabelTable.ct_vehicleId));
				String smsCommandVos=cursor.getString(cursor.getColumnIndex(LabelTable.ct_smsCommandVos));
				Gson gson=new Gson();
				List<SmsCommand> smsCommandList=gson.fromJson(smsCommandVos, new TypeToken<List<SmsCommand>>(){}.getType());
				commandTemp.setVehicleID(vehicleID);
				commandTemp.setSmsCommandVos(smsCommandList);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return commandTemp;
	}
	
	// ----------------------------------------------------------数据库默认的处理操作

	/*
	 * 清空表操作
	 */
	public static void deleteCommandTemp() {
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		db.delete(LabelTable.COMMAND_TEMP_TABLE, null, null);
		FLog.e("COMMAND_TEMP_TABLE", "清空COMMAND_TEMP_TABLE成功");
	}

	public static boolean hasCommandTempInfo(String vehicleId) {
		boolean flag = false;
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		Cursor cursor = db.query(LabelTable.COMMAND_TEMP_TABLE, null, LabelTable.ct_vehicleId + " = ? ", new String[] { vehicleId }, null, null, null);
		// The cursor is closed in both branches; only whether any row matched is kept.
		if (cursor.moveToNext()) {
			if (cursor != null) {
				cursor.close();
			}
			flag = true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	// 将DTO转化为ContentValues
	private static ContentValues mapToContentValues(CommandTemp dto) {
		ContentValues values = new ContentValues();
		// A null DTO yields null values instead of an empty set.
		if (dto == null) {
			values = null;
		} else {
			values.put(LabelTable.ct_vehicleId, dto.getVehicleID());
			values.put(LabelTable.ct_smsCommandVos, JSONUtil.toJson(dto.getSmsCommandVos()));
		}
		return values;
	}
	
}
