package com.talsalia.ilfx.linpone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Call settings kept in the default SharedPreferences.
 * Dial mode: 1 direct (SIP), 2 call-back, 4 the third option of the call settings; 0 until chosen.
 * Voice mode: 1 in-communication audio, 2 normal audio; 0 until chosen.
 */
public class ConfigManager {
    private static final String KEY_DIAL_MODE = "dial_mode";
    private static final String KEY_YUYIN_MODE = "yuyin_mode";

    private SharedPreferences mPrefs;

    public ConfigManager(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getDialMode() {
        return mPrefs.getInt(KEY_DIAL_MODE, 0);
    }

    public void setDialMode(int mode) {
        mPrefs.edit().putInt(KEY_DIAL_MODE, mode).commit();
    }

    public int getYuYinMode() {
        return mPrefs.getInt(KEY_YUYIN_MODE, 0);
    }

    public void setYuYinMode(int mode) {
        mPrefs.edit().putInt(KEY_YUYIN_MODE, mode).commit();
    }
}
