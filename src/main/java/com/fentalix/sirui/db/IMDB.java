/*
 * Stores chat messages in one SQLite table, reached through the shared SQLiteUtil database handle.
 * Writes are upserts: updateIMTable asks hasIMInfo whether the id is already present, then updates
 * that row or inserts a new one. The list overload repeats this for each message in turn.
 * getIMList reads every row back into IM objects, and deleteIM empties the table.
 */
package com.fentalix.sirui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivino.sirui.model.entity.portal.IM;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages with customer service, keyed by message id.
 */
public class IMDB {

	/** Stores the message, replacing one with the same id. */
	public static void updateIMTable(IM im) {
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		ContentValues values = new ContentValues();
		values.put(LabelTable.i_id, im.getId());
		values.put(LabelTable.i_adddate, im.getAdddate());
		values.put(LabelTable.i_content, im.getContent());
		values.put(LabelTable.i_customerID, im.getCustomerID());
		// The boolean is stored as 1 or 0, and getIMList maps only 1 back to true.
		values.put(LabelTable.i_isImg, im.isImg() ? 1 : 0);
		values.put(LabelTable.i_type, im.getType());
		// Existence is checked with a separate query, so each save runs two statements.
		if (hasIMInfo(String.valueOf(im.getId()))) {
			db.update(LabelTable.IM_TABLE, values, LabelTable.i_id + " = ? ", new String[]{String.valueOf(im.getId())});
		} else {
			db.insert(LabelTable.IM_TABLE, null, values);
		}
	}

	public static void updateIMTable(List<IM> list) {
		for (IM im : list) {
			updateIMTable(im);
		}
	}

	/** All messages, oldest first; null when there are none. */
	public static List<IM> getIMList() {
		List<IM> list = new ArrayList<IM>();
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		// Rows are sorted by add date with id breaking ties, so two messages with the same date
		// come back in id order.
		Cursor cursor = db.query(LabelTable.IM_TABLE, null, null, null, null, null, LabelTable.i_adddate + "," + LabelTable.i_id);
		while (cursor.moveToNext()) {
			IM im = new IM();
			im.setId(cursor.getInt(cursor.getColumnIndex(LabelTable.i_id)));
			im.setAdddate(cursor.getString(cursor.getColumnIndex(LabelTable.i_adddate)));
			im.setContent(cursor.getString(cursor.getColumnIndex(LabelTable.i_content)));
			im.setCustomerID(cursor.getInt(cursor.getColumnIndex(LabelTable.i_customerID)));
			im.setImg(cursor.getInt(cursor.getColumnIndex(LabelTable.i_isImg)) == 1);
			im.setType(cursor.getInt(cursor.getColumnIndex(LabelTable.i_type)));
			list.add(im);
		}
		cursor.close();
		return list.isEmpty() ? null : list;
	}

	public static boolean hasIMInfo(String id) {
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		Cursor cursor = db.query(LabelTable.IM_TABLE, null, LabelTable.i_id + " = ? ", new String[]{id}, null, null, null);
		// True when the query matched at least one row.
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}

	/**
	 * The null where clause deletes every message row, with no filter.
	 */
	public static void deleteIM() {
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		db.delete(LabelTable.IM_TABLE, null, null);
	}
}
