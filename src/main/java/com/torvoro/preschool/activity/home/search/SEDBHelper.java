/*
 * Opens bookRecord.db at the version the caller passes. On the first open it creates the search
 * table with an auto-increment _id and a name column.
 */
package com.torvoro.preschool.activity.home.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/***
 * 搜索记录数据库
 */
public class SEDBHelper extends SQLiteOpenHelper {
    //数据库名为bookRecord.db，使用默认的游标工厂，version为数据库版本号
    public SEDBHelper(Context context,int version) {
        super(context, "bookRecord.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //第一次创建数据库的时候调用
        db.execSQL("create table search(_id Integer primary key autoincrement"+",name varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
