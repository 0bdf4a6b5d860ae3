/*
 * Writes and reads String and Boolean values in the private share_data preferences file, choosing
 * the typed call from the runtime type of the value or of the default.
 */
package com.talsalia.ilfx.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，所有键值保存在同一个文件中
 */
public class SPUtils {

    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "share_data";

    private SPUtils() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，根据value的类型调用对应的保存方法
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        // A value of any other type, or null, stores nothing, though apply still runs on the empty
        // edit.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 读取数据，根据默认值的类型返回对应类型的值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // A null default or a default of another type returns null without reading the key.
        return null;
    }
}
