/*
 * Gives the app one shared SQLite helper, built on BaseDbHelper with the application context.
 * initDao registers nothing here, and getDb returns the writable database of the shared instance
 * rather than of the object it is called on.
 */
package com.torvoro.preschool.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.lx.commlib.db.sql.BaseDbHelper;
import com.torvoro.preschool.MyApplication;

/**
 * 数据库连接帮助类
 */
public class DBHelper extends BaseDbHelper {

    private static DBHelper helper;

    public DBHelper(final Context context) {
        super(context);
    }

    @Override
    public void initDao(SQLiteDatabase db) {

    }

    public static synchronized DBHelper getInstance() {
        if (helper == null) {
            helper = new DBHelper(MyApplication.mContext);
        }
        return helper;
    }

    public SQLiteDatabase getDb() {
        return getInstance().getWritableDatabase();
    }

}
