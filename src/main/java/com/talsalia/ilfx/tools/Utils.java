/*
 * Accepts only an 11-digit string starting with 1 and then 3 to 9, so "12345678901" fails; null
 * returns false.
 */
package com.talsalia.ilfx.tools;

import java.util.regex.Pattern;

/**
 * 通用校验工具
 */
public class Utils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private Utils() {
    }

    /**
     * 是否为11位手机号码
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
