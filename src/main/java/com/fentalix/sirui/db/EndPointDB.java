package com.fentalix.sirui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivino.sirui.model.entity.online4s.EndPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The endpoints SLB gave last, so the server bases can be restored after a restart.
 */
public class EndPointDB {

	/** Replaces the stored endpoints. */
	public static void updateEndPointTable(List<EndPoint> endPoints) {
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		db.delete(LabelTable.ENDPOINT_TABLE, null, null);
		if (endPoints != null) {
			for (EndPoint endPoint : endPoints) {
				ContentValues values = new ContentValues();
				values.put(LabelTable.e_server, endPoint.getServer());
				values.put(LabelTable.e_enabled, endPoint.getEnabled());
				values.put(LabelTable.e_ip, endPoint.getIp());
				values.put(LabelTable.e_port, String.valueOf(endPoint.getPort()));
				db.insert(LabelTable.ENDPOINT_TABLE, null, values);
			}
		}
	}

	public static List<EndPoint> getEndPointList() {
		List<EndPoint> list = new ArrayList<EndPoint>();
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		Cursor cursor = db.query(LabelTable.ENDPOINT_TABLE, null, null, null, null, null, LabelTable.e_id);
		while (cursor.moveToNext()) {
			EndPoint endPoint = new EndPoint();
			endPoint.setServer(cursor.getString(cursor.getColumnIndex(LabelTable.e_server)));
			endPoint.setEnabled(cursor.getInt(cursor.getColumnIndex(LabelTable.e_enabled)));
			endPoint.setIp(cursor.getString(cursor.getColumnIndex(LabelTable.e_ip)));
			endPoint.setPort(cursor.getInt(cursor.getColumnIndex(LabelTable.e_port)));
			list.add(endPoint);
		}
		cursor.close();
		return list;
	}
}
