package com.talsalia.ilfx.skin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the chosen skin. The "TuPian" value is the drawable id used as the drawer background
 * (0 means the default background); the "TuPian" type (0, 1 or 2) picks the colour and icon set
 * in ColorManager.
 */
public class MyPreference {

    private static final String PREFERENCE_NAME = "skin_preference";
    private static final String KEY_SKIN_TUPIAN_VALUE = "skin_tupian_value";
    private static final String KEY_SKIN_TUPIAN_TYPE = "skin_tupian_type";

    private SharedPreferences sp;

    public MyPreference(Context context) {
        sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public int getSkinTuPianValue() {
        return sp.getInt(KEY_SKIN_TUPIAN_VALUE, 0);
    }

    public void setSkinTuPianValue(int value) {
        sp.edit().putInt(KEY_SKIN_TUPIAN_VALUE, value).commit();
    }

    public int getSkinTuPianType() {
        return sp.getInt(KEY_SKIN_TUPIAN_TYPE, 0);
    }

    public void setSkinTuPianType(int type) {
        sp.edit().putInt(KEY_SKIN_TUPIAN_TYPE, type).commit();
    }
}
