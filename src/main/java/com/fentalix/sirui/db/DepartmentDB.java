/*
 * Keeps one department record in the local SQLite department table, written on a background thread
 * and read on the caller's thread. updateDepartmentTable turns a Department into column values
 * with mapToContentValues, asks hasDepartmentInfo whether a row with that depID exists, then
 * updates that row or clears the table and inserts the new one. getDepartmentInfo reads a row back
 * by depID; the no-argument form takes the id from the "departmentId" preference. Every path gets
 * the database from SQLiteUtil, so reads and writes share its one handle.
 */
package com.fentalix.sirui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.Department;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DepartmentDB
{

    /**
     * Built once when the class loads and never shut down; with one worker thread, queued writes
     * cannot overlap one another.
     */
    private static final ExecutorService WRITE_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * The write runs on a single-thread executor shared by all calls, so this returns before
     * the row is written. A read right after may still see the old row. Two quick calls run one
     * after the other, in call order.
     */
    public static void updateDepartmentTable(final Department dto)
    {
        // A null department queues nothing, so the stored row stays as it was.
        if (dto != null)
        {
            WRITE_EXECUTOR.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // Selection arguments must be strings, so an id of 42 is passed as "42".
                    String depId = String.valueOf(dto.getDepID());
                    SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
                    ContentValues values = mapToContentValues(dto);
                    // The existence check and the write run on the same worker thread, so no other
                    // write from this class can land between them.
                    if (hasDepartmentInfo(depId))
                    {
                        // Overwrites every mapped column of the matching row with the new values.
                        db.update(LabelTable.DEPARTMENT_TABLE, values, LabelTable.d_depID + " = ? ", new String[]{depId});
                    }
                    else
                    {
                        // only one department row is kept
                        db.delete(LabelTable.DEPARTMENT_TABLE, null, null);
                        // Because the table was just emptied, a department with a different id
                        // replaces the previous one rather than sitting beside it.
                        db.insert(LabelTable.DEPARTMENT_TABLE, null, values);
                    }
                }
            });
        }
    }

    /**
     * Returns true when at least one row has this depID; only the first row is looked at, and the
     * cursor is closed before returning.
     */
    private static boolean hasDepartmentInfo(String depId)
    {
        boolean isExist = false;
        SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
        // Passing null for the column list selects all columns, though only the presence of a row
        // is used.
        Cursor cursor = db.query(LabelTable.DEPARTMENT_TABLE, null, LabelTable.d_depID + " = ? ", new String[]{depId}, null, null, null);
        if (cursor.moveToNext())
        {
            isExist = true;
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return isExist;
    }

    /**
     * Gives null for a null department; updateDepartmentTable has already checked for null, so its
     * call always gets a filled set of values.
     */
    private static ContentValues mapToContentValues(Department dto)
    {
        ContentValues values = new ContentValues();
        if (dto == null)
        {
            values = null;
        }
        else
        {
            values.put(LabelTable.d_depID, dto.getDepID());
            values.put(LabelTable.d_name, dto.getName());
            values.put(LabelTable.d_memo, dto.getMemo());
            values.put(LabelTable.d_levelCode, dto.getLevelCode());
            values.put(LabelTable.d_phone, dto.getPhone());
            values.put(LabelTable.d_assistPhone, dto.getAssistPhone());
            values.put(LabelTable.d_notifyDangerPhone, dto.getNotifyDangerPhone());
            values.put(LabelTable.d_contractPerson, dto.getContractPerson());
            values.put(LabelTable.d_serverPhone, dto.getServerPhone());
            values.put(LabelTable.d_address, dto.getAddress());
            values.put(LabelTable.d_lat, dto.getLat());
            values.put(LabelTable.d_lng, dto.getLng());
            values.put(LabelTable.d_depType, dto.getDepType());
            values.put(LabelTable.d_brandID, dto.getBrandID());
            values.put(LabelTable.d_brandName, dto.getBrandName());
            values.put(LabelTable.d_siruiOnlineName, dto.getSiruiOnlineName());
            values.put(LabelTable.d_extendLevelCode, dto.getExtendLevelCode());
            // The boolean is stored as 1 or 0; getDepartmentInfo turns only 1 back into true.
            values.put(LabelTable.d_has4sOnline, dto.getHas4sOnline() ? 1 : 0);
            values.put(LabelTable.d_view4SOnline, dto.getView4SOnline());
        }
        return values;
    }

    public static Department getDepartmentInfo()
    {
        // The stored int id becomes the string key, so a preference value of 42 looks up depID
        // "42".
        return getDepartmentInfo(String.valueOf(PrefUtil.instance().getIntPref("departmentId")));
    }

    /**
     * Returns null when no row matches; if several rows matched, the loop rebuilds the object each
     * time and the last row wins.
     */
    public static Department getDepartmentInfo(String depId)
    {
        Department dto = null;
        SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
        Cursor cursor = db.query(LabelTable.DEPARTMENT_TABLE, null, LabelTable.d_depID + " = ? ", new String[]{depId}, null, null, null);
        while (cursor.moveToNext())
        {

            int depID = cursor.getInt(cursor.getColumnIndex(LabelTable.d_depID));
            String name = cursor.getString(cursor.getColumnIndex(LabelTable.d_name));
            String memo = cursor.getString(cursor.getColumnIndex(LabelTable.d_memo));
            String levelCode = cursor.getString(cursor.getColumnIndex(LabelTable.d_levelCode));
            String phone = cursor.getString(cursor.getColumnIndex(LabelTable.d_phone));
            String assistPhone = cursor.getString(cursor.getColumnIndex(LabelTable.d_assistPhone));
            String notifyDangerPhone = cursor.getString(cursor.getColumnIndex(LabelTable.d_notifyDangerPhone));
            String contractPerson = cursor.getString(cursor.getColumnIndex(LabelTable.d_contractPerson));
            String serverPhone = cursor.getString(cursor.getColumnIndex(LabelTable.d_serverPhone));
            String address = cursor.getString(cursor.getColumnIndex(LabelTable.d_address));
            double lat = cursor.getDouble(cursor.getColumnIndex(LabelTable.d_lat));
            double lng = cursor.getDouble(cursor.getColumnIndex(LabelTable.d_lng));
            int depType = cursor.getInt(cursor.getColumnIndex(LabelTable.d_depType));
            int brandID = cursor.getInt(cursor.getColumnIndex(LabelTable.d_brandID));
            String brandName = cursor.getString(cursor.getColumnIndex(LabelTable.d_brandName));
            String siruiOnlineName = cursor.getString(cursor.getColumnIndex(LabelTable.d_siruiOnlineName));
            String extendLevelCode = cursor.getString(cursor.getColumnIndex(LabelTable.d_extendLevelCode));
            int has4sOnline = cursor.getInt(cursor.getColumnIndex(LabelTable.d_has4sOnline));
            int view4SOnline = cursor.getInt(cursor.getColumnIndex(LabelTable.d_view4SOnline));
            cursor.getString(cursor.getColumnIndex(LabelTable.d_hasOrderOpen));

            dto = new Department();
            dto.setDepID(depID);
            dto.setName(name);
            dto.setMemo(memo);
            dto.setLevelCode(levelCode);
            dto.setPhone(phone);
            dto.setAssistPhone(assistPhone);
            dto.setNotifyDangerPhone(notifyDangerPhone);
            dto.setContractPerson(contractPerson);
            dto.setServerPhone(serverPhone);
            dto.setAddress(address);
            dto.setLat(lat);
            dto.setLng(lng);
            dto.setDepType(depType);
            dto.setBrandID(brandID);
            dto.setBrandName(brandName);
            dto.setSiruiOnlineName(siruiOnlineName);
            dto.setExtendLevelCode(extendLevelCode);
            // Only a stored value of exactly 1 gives true; 0 or any other number gives false.
            dto.setHas4sOnline(1 == has4sOnline ? true : false);
            dto.setView4SOnline(view4SOnline);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return dto;
    }

}
