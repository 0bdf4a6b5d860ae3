/*
 * Keeps callerloc.db, a small SQLite table mapping a number prefix (mobile range or landline area
 * code) to a location text that is seeded when the file is first created. createDataBase makes
 * SQLiteOpenHelper open the file, so onCreate builds and fills the table only when the file is
 * new; later opens skip it.
 */
package com.talsalia.ilfx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 号码归属地数据库 callerloc.db：表 callerloc 把号码前缀（手机号段、固话区号）对应到归属地
 */
public class CallerLocDbOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "callerloc.db";
    /**
     * onUpgrade is empty, so raising this version leaves an existing table and its rows unchanged.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE = "callerloc";
    public static final String COLUMN_PREFIX = "prefix";
    public static final String COLUMN_LOCATION = "location";

    /** 初始数据：号码前缀 -> 归属地 */
    private static final String[][] SEED = {
            {"130", "中国联通"},
            {"131", "中国联通"},
            {"133", "中国电信"},
            {"135", "中国移动"},
            {"138", "中国移动"},
            {"139", "中国移动"},
            {"189", "中国电信"},
            {"010", "北京"},
            {"020", "广东广州"},
            {"021", "上海"},
            {"022", "天津"},
            {"023", "重庆"},
            {"0755", "广东深圳"},
            {"0571", "浙江杭州"},
    };

    public CallerLocDbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // prefix is the primary key, so a prefix repeated in SEED would make its insert throw.
        db.execSQL("create table " + TABLE + "(" + COLUMN_PREFIX + " varchar(11) primary key,"
                + COLUMN_LOCATION + " varchar(40))");
        for (String[] row : SEED) {
            // Values go in as bind arguments, so the location strings need no quoting or escaping.
            db.execSQL("insert into " + TABLE + "(" + COLUMN_PREFIX + "," + COLUMN_LOCATION
                    + ") values(?,?)", new Object[]{row[0], row[1]});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 创建数据库（文件不存在时建表并写入初始数据）
     */
    public void createDataBase() {
        // Opening for write runs onCreate on a new file; closing at once releases the handle.
        SQLiteDatabase db = getWritableDatabase();
        db.close();
    }
}
