/*
 * Stores and deletes messages in the SQLite table xiaox through one static MyOpenHelper. The
 * constructor swaps in a new helper, and the static delete and deleteAll use whichever helper was
 * set last, so an instance must exist before they are called. find reads every row newest first,
 * and save inserts one row.
 */
package com.talsalia.ilfx.xiaoxi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class dbutil {

    /**
     * Shared by all instances and by the static methods; it is replaced on each construction.
     */
    private static MyOpenHelper dbOpenHelper ;

    /**
     * Closes the old helper first so its database connection is released before the reference is
     * overwritten.
     */
    public dbutil(Context context){
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
        }
        dbOpenHelper = new MyOpenHelper(context);
    }

    /**
     * A failed insert returns -1 and only skips the log line; a successful one just logs.
     */
    public void save(XiaoXi xiaoxi){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", xiaoxi.getTitle());
        values.put("msg2", xiaoxi.getMsg2());
        values.put("time", xiaoxi.getTime());
        long  id =  db.insert("xiaox", null, values);
        if(id>0){
            Log.e("消息","插入成功");

        }


    }

    /**
     * Sorts by the time text, so the order is lexicographic: "9:05" sorts after "10:00" unless
     * times are zero-padded. Returns null, not an empty list, when there are no rows.
     */
    public List<XiaoXi> find(){
        List<XiaoXi>list=null;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("xiaox", null, null, null, null, null, "time DESC");
        list =  new ArrayList<XiaoXi>();
        if (cursor != null&&cursor.getCount()>0) {
            while(cursor.moveToNext()){
                String title=cursor.getString(cursor.getColumnIndex("title"));
                String msg2=cursor.getString(cursor.getColumnIndex("msg2"));
                String time=cursor.getString(cursor.getColumnIndex("time"));
                String id=cursor.getString(cursor.getColumnIndex("_id"));
                XiaoXi xiaoxi=new XiaoXi(title, msg2, time,id);

                list.add(xiaoxi);
            }

            cursor.close();
        }else{
            cursor.close();
            list=null;
        }
        return list;
    }



    /**
     * id must parse as an integer, and a negative id deletes nothing and returns 0. Returns the
     * number of rows removed, which is 0 or 1 because _id is the primary key, and closes the
     * database afterwards.
     */
    public static int delete(String id){
        int count = 0;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int rowId=Integer.parseInt(id);
        if (rowId >= 0) {
            String where = String.format("%s=?", "_id");
            String[] args = new String[] {
                    id
            };
            try {
                count = db.delete("xiaox",where, args);
            } catch (Exception e) {
                db.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * A null where clause removes every row; the method returns how many rows were removed.
     */
    public static int deleteAll(){
        int count = 0;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        try {
            count = db.delete("xiaox", null, null);
        } catch (Exception e) {
            db.close();
        }
        if (db != null) {
            db.close();
        }
        return count;
    }


}
