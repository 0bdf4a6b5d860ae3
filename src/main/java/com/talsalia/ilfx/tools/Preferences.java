/*
 * Reads string and boolean settings from the app's default SharedPreferences file, returning the
 * empty string or false when a key is absent; it never writes.
 */
package com.talsalia.ilfx.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 读取默认SharedPreferences中的设置项
 */
public class Preferences {

    private SharedPreferences mPreferences;

    public Preferences(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getPreferenceStringValue(String key) {
        return mPreferences.getString(key, "");
    }

    public boolean getPreferenceBooleanValue(String key) {
        return mPreferences.getBoolean(key, false);
    }
}
