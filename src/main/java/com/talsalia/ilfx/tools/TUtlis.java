/*
 * Shows short toasts; showToast and showShort behave the same, and both go through one helper.
 */
package com.talsalia.ilfx.tools;

import android.content.Context;
import android.widget.Toast;

import com.talsalia.ilfx.MyApplication;

/**
 * Toast工具类
 */
public class TUtlis {

    private TUtlis() {
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String msg, int duration) {
        // 传入的context可能为空（如BaseActivity.baseContext），此时使用Application
        if (context == null) {
            context = MyApplication.getInstance();
        }
        // Called from a thread without a Looper, Toast.makeText throws.
        Toast.makeText(context, msg, duration).show();
    }
}
