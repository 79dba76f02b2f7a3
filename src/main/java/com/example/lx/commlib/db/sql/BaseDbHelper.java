/*
 * Opens one SQLite database at version 1 and leaves table creation to the subclass's initDao.
 * onCreate calls initDao only when the database file is first created.
 */
package com.example.lx.commlib.db.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类基类: 建库时调用 initDao 建表
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "commlib.db";
    private static final int DB_VERSION = 1;

    public BaseDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        initDao(db);
    }

    /**
     * Empty: raising DB_VERSION reaches here and changes nothing, and initDao does not run again,
     * so existing tables keep their old layout.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 建表
     */
    public abstract void initDao(SQLiteDatabase db);
}
