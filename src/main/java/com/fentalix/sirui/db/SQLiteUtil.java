/*
 * Hands out one shared SQLiteDatabase from a DbHelper built over the application context.
 * getInstance creates the helper and the singleton lazily on first call. Both getters fill the
 * same db field once, so the getter that runs first decides which handle every later call to
 * either getter returns.
 */
package com.fentalix.sirui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.sirui.ui.base.SiRuiApplication;

/**
 * 数据库util构造类
 *
 */
public class SQLiteUtil
{

    private static DbHelper dbHelper = null;

    private static SQLiteDatabase db = null;

    private static SQLiteUtil dbUtil = null;

    private SQLiteUtil(Context context)
    {

    }

    public static SQLiteUtil getInstance()
    {
        if (dbHelper == null)
        {
            dbHelper = DbHelper.buildDbHelper(SiRuiApplication.getInstance());
        }
        if (dbUtil == null)
        {
            dbUtil = new SQLiteUtil(SiRuiApplication.getInstance());
        }
        return dbUtil;
    }


    public SQLiteDatabase getSqLiteDatabase()
    {
        if (db == null)
        {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    public SQLiteDatabase getSqLiteReadableDatabase()
    {
        if (db == null)
        {
            db = dbHelper.getReadableDatabase();
        }
        return db;
    }

}
