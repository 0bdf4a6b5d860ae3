/*
 * Renders the application's launcher icon to a bitmap and hands it to Util.saveTempBitmap under
 * LOGO_NAME as soon as the object is constructed; the constructor does all the work and keeps
 * nothing.
 */
package com.talsalia.ilfx.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talsalia.ilfx.fxnet.Util;

/**
 * 把应用图标保存到SD卡 data/ 目录下，供分享时作为图片使用
 */
public class PreloadingLogo {

    /** 保存的文件名，分享时从 /mnt/sdcard/data/ 下读取 */
    public static final String LOGO_NAME = "易起赚.png";

    public PreloadingLogo(Context context) {
        int icon = context.getApplicationInfo().icon;
        // Zero means the application declares no icon, so nothing is saved.
        if (icon == 0) {
            return;
        }
        Drawable drawable = context.getResources().getDrawable(icon);
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Intrinsic size is -1 for drawables that have none, and createBitmap rejects sizes
            // below 1, so each side is clamped to at least 1 pixel.
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        Util.saveTempBitmap(bitmap, LOGO_NAME);
    }
}
