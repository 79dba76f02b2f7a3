/*
 * Wraps the search table of bookRecord.db for the search screens. Each method builds its own
 * SEDBHelper, opens the database, runs one operation and closes it again. testInsert first reads
 * every row through testQuery and inserts the name only when no stored row matches it, while
 * testQuery turns each row's name column into a RecordData. None of the methods reads its View
 * parameter, so callers pass null.
 */
package com.torvoro.preschool.activity.home.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SEDBActivityUtils {
    private Context context;
    /**
     * Set by testInsert when a stored name equals the new one; the insert is skipped while it is
     * true.
     */
    private boolean isSaved=false;
    public SEDBActivityUtils(Context context) {
        this.context = context;
    }

    //创建数据库
    public void testCreateDB(View v){
        SEDBHelper helper = new SEDBHelper(context, 1);
        //第一次调用getWritableDatabase或者getReadableDatabase的时候会创建数据库
        SQLiteDatabase database = helper.getReadableDatabase();
        //释放资源
        database.close();
    }

    //升级数据库
    public void testUpdateDB(View v, int veson) {
        // A version higher than the stored one makes the open helper run onUpgrade when the
        // database is opened.
        SEDBHelper helper = new SEDBHelper(context, veson);
        helper.getReadableDatabase();
    }

    //插入数据，已存在的记录不重复插入
    public void testInsert(View v , String name) {
        // Every stored name is loaded so a duplicate can be found; equals is exact and
        // case-sensitive, so "Apple" and "apple" are both kept.
        List<RecordData> datas = testQuery(null);
        if (datas.size()>0){
            for (int i=0;i<datas.size();i++){
                if (datas.get(i).name.equals(name)){
                    isSaved=true;
                }
            }
        }
        if (!isSaved) {
            SEDBHelper helper = new SEDBHelper(context, 1);
            SQLiteDatabase database = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            database.insert("search", null, values);
            database.close();
        }
    }

    //删除数据
    public void testDelete(View v) {
        SEDBHelper helper = new SEDBHelper(context, 1);
        SQLiteDatabase database = helper.getReadableDatabase();
        // Clears all history rows; the table itself stays.
        database.execSQL("delete from search");
        database.close();
    }

    //指定删除
    public void MtestDelete(View v,String name) {
        //1.获取数据库对象
        SEDBHelper helper = new SEDBHelper(context, 1);
        // Removes every row whose name equals the given one exactly, so duplicates go together.
        SQLiteDatabase database = helper.getWritableDatabase();
        //2.按名称删除：第一个参数是表名，第二个参数是条件，第三个参数是条件中问号的值
        database.delete("search", "name=?", new String[]{name});
        //3.释放资源
        database.close();
    }
    //查询数据
    public List<RecordData> testQuery(View v) {
        SEDBHelper helper = new SEDBHelper(context, 1);
        SQLiteDatabase database = helper.getReadableDatabase();

        //查询search表的所有记录
        Cursor cursor = database.query("search", null, null, null, null, null, null);
        //循环遍历结果集
        List<RecordData> data = new ArrayList<>();
        while (cursor.moveToNext()){
            // The column index is looked up for each row; a row with a null name gives a
            // RecordData whose name is null.
            String name = cursor.getString(cursor.getColumnIndex("name"));
            RecordData test = new RecordData();
            test.name = name;
            data.add(test);
        }
        //释放资源
        cursor.close();
        database.close();
        return data;
    }
}
