package com.talsalia.ilfx.skin;

import android.graphics.Color;

import com.talsalia.ilfx.MyApplication;
import com.talsalia.ilfx.R;

/**
 * Per-skin resource tables. Index = skin type from MyPreference.getSkinTuPianType() (0, 1, 2).
 * hyyj1..3 are the four membership-commission icons of skin type 0..2.
 */
public class ColorManager {

    private static ColorManager mInstance;

    /** Highlight colour of each skin type. */
    public int[] skinColors = {
            Color.parseColor("#5595FF"),
            Color.parseColor("#F3763E"),
            Color.parseColor("#FF55B6")
    };

    /** Drawer background of each skin type; 0 means the default background. */
    public int[] skinBackgrounds = {0, R.drawable.skin_color_1, R.drawable.skin_color_2};

    public int[] hyyj1 = {R.drawable.skin_color_0, R.drawable.skin_color_0,
            R.drawable.skin_color_0, R.drawable.skin_color_0};
    public int[] hyyj2 = {R.drawable.skin_color_1, R.drawable.skin_color_1,
            R.drawable.skin_color_1, R.drawable.skin_color_1};
    public int[] hyyj3 = {R.drawable.skin_color_2, R.drawable.skin_color_2,
            R.drawable.skin_color_2, R.drawable.skin_color_2};

    private ColorManager() {
    }

    public static synchronized ColorManager getInstance() {
        if (mInstance == null) {
            mInstance = new ColorManager();
        }
        return mInstance;
    }

    /** Colour of the skin currently chosen. */
    public int getSkinColor() {
        int type = 0;
        if (MyApplication.mPreference != null) {
            type = MyApplication.mPreference.getSkinTuPianType();
        }
        if (type < 0 || type >= skinColors.length) {
            type = 0;
        }
        return skinColors[type];
    }
}
