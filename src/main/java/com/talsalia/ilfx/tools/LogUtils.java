/*
 * Forwards debug, info and error messages to android.util.Log, using the tag ilfx when no tag or a
 * null tag is given.
 */
package com.talsalia.ilfx.tools;

import android.util.Log;

/**
 * 日志工具类：对 android.util.Log 的简单封装，单参数方法使用默认TAG
 */
public class LogUtils {

    private static final String TAG = "ilfx";

    private LogUtils() {
    }

    private static String msg(String msg) {
        // Turns a null message into the text null so that the Log call always gets a non-null
        // message.
        return msg == null ? "null" : msg;
    }

    public static void d(String msg) {
        Log.d(TAG, msg(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, msg(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, msg(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, msg(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, msg(msg));
    }
}
