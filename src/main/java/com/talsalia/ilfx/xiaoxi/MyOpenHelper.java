package com.talsalia.ilfx.xiaoxi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyOpenHelper extends SQLiteOpenHelper {


    public MyOpenHelper(Context context) {
        // Version 5; raising it makes onUpgrade run on existing databases.
        super(context, "xiaoxi.db", null, 5);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table xiaox(_id integer primary key autoincrement,title varchar(30),msg2 varchar(200),time varchar(30))");
    }

    /**
     * Fresh installs already get msg2 from onCreate, and so do version-5 tables; only a table older than 5 lacks it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //在数据库版本升级后，原表存在并不新建
        //修改数据表结构
        if (oldVersion < 5) {
            db.execSQL("alter table xiaox add msg2 varchar(200)");
        }
    }

}
