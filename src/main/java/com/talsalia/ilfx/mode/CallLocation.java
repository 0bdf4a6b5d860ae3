/*
 * Finds where a phone number belongs by taking its leading digit prefixes, from seven digits down
 * to three, and returning the location of the longest one found in the callerloc table. The number
 * is normalized first, and a single IN query asks for all candidate prefixes at once.
 */
package com.talsalia.ilfx.mode;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsalia.ilfx.db.CallerLocDbOpenHelper;

/**
 * 号码归属地查询（callerloc.db）
 */
public class CallLocation {

    /** 最长的前缀：手机号码前7位 */
    private static final int MAX_PREFIX = 7;
    /** 最短的前缀：手机号段/三位区号 */
    private static final int MIN_PREFIX = 3;

    private CallerLocDbOpenHelper mDbHelper;

    public CallLocation(Context context) {
        mDbHelper = new CallerLocDbOpenHelper(context.getApplicationContext());
    }

    /**
     * 查询号码归属地，按最长前缀匹配
     *
     * @param number 号码（不含空格）
     * @return 归属地，查不到时返回空串
     */
    public String getLocation(String number) {
        if (number == null) {
            return "";
        }
        // Example: "+86 139-1234-5678" becomes "+8613912345678", then "13912345678" without the
        // country code; the IN list is 1391234, 139123, 13912, 1391 and 139, and ordering by
        // prefix length descending with limit 1 keeps the longest match.
        String n = number.replaceAll("[^0-9+]", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        } else if (n.startsWith("0086")) {
            n = n.substring(4);
        }
        n = n.replace("+", "");
        // Fewer than three digits cannot match even the shortest prefix, so the database is never
        // opened.
        if (n.length() < MIN_PREFIX) {
            return "";
        }
        int max = Math.min(MAX_PREFIX, n.length());
        String[] args = new String[max - MIN_PREFIX + 1];
        StringBuilder in = new StringBuilder();
        for (int len = max, i = 0; len >= MIN_PREFIX; len--, i++) {
            args[i] = n.substring(0, len);
            in.append(i == 0 ? "?" : ",?");
        }
        String location = "";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + CallerLocDbOpenHelper.COLUMN_LOCATION + " from "
                + CallerLocDbOpenHelper.TABLE + " where " + CallerLocDbOpenHelper.COLUMN_PREFIX
                + " in (" + in + ") order by length(" + CallerLocDbOpenHelper.COLUMN_PREFIX
                + ") desc limit 1", args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                location = cursor.getString(0);
            }
            cursor.close();
        }
        return location;
    }
}
