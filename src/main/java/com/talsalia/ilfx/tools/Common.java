/*
 * Static holder for the current user, the first-launch and auto-answer flags, screen size and root
 * path. It also has helpers that read one key from a properties stream, keep at most one shared
 * progress dialog, and turn second-based timestamps into text in one of three patterns.
 */
package com.talsalia.ilfx.tools;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * 全局公共数据和方法
 */
public class Common {

    /** 当前用户的手机号 */
    public static String myPhone;
    /** 当前用户的密码 */
    public static String myPassword;
    /** 是否第一次启动 */
    public static boolean is_first_launch;
    /** 是否自动接听 */
    public static boolean mIsAutoAnswer;
    /** 屏幕高度 */
    public static int mHeightPixels;
    /** 屏幕宽度 */
    public static int mWidthPixels;
    /** 本应用根目录路径 */
    public static String mRootDirPath;

    /** 全局共用的进度对话框 */
    private static ProgressDialog mProgressDialog;

    private Common() {
    }

    /**
     * 从properties文件流中读取key对应的值
     *
     * @param in  properties文件流（读取后关闭）
     * @param key 键
     * @return 对应的值，没有时返回空串
     */
    public static String getValueForPro(InputStream in, String key) {
        Properties properties = new Properties();
        try {
            // If loading fails the properties stay empty, so the lookup below returns the empty
            // string; the stream is closed either way.
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties.getProperty(key, "");
    }

    /**
     * 显示进度对话框
     */
    public static void showDialog(Context context, String message) {
        // Dismissing the old dialog first means a second call replaces it rather than stacking
        // dialogs, and hideDialog always closes the latest one.
        hideDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    /**
     * 关闭进度对话框，没有显示时什么也不做
     */
    public static void hideDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so a later call does nothing.
            mProgressDialog = null;
        }
    }

    /**
     * 时间戳(秒) 转 yyyy-MM-dd HH:mm:ss
     */
    public static String getDate(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 时间戳(秒) 转 yyyy-MM-dd
     */
    public static String getDate2(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 时间戳(秒) 转 yyyy-MM-dd HH:mm
     */
    public static String getDate3(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 服务器返回的是秒级时间戳时格式化，否则（已是日期文本）原样返回
     */
    private static String format(String time, String pattern) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        // Only all-digit text is treated as seconds; text with separators, a sign or a decimal
        // point comes back trimmed but otherwise unchanged.
        if (!t.matches("\\d+")) {
            return t;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        // Seconds times 1000 gives the milliseconds Date expects, so "90" becomes 90000; the text
        // is formatted in the device's default time zone.
        return sdf.format(new Date(Long.parseLong(t) * 1000L));
    }
}
