/*
 * Maps each printable ASCII character of a string to its partner in the shifted table and returns
 * a new string; null stays null.
 */
package com.talsalia.ilfx.tools;

/**
 * 密码存储变换。
 * 该变换是自反的（对称）：注册时 cryptDataByPwd(明文) 的结果存入 "user_psw"，
 * 登录SIP前对存储值再做一次 cryptDataByPwd 即得回明文。
 * 可打印ASCII字符（'!'..'~'，共94个）循环移动47位，其它字符保持不变，结果仍是可打印字符串。
 */
public class Misc {

    private Misc() {
    }

    public static String cryptDataByPwd(String data) {
        if (data == null) {
            return null;
        }
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= '!' && c <= '~') {
                // Example: 'a' is 64 places after '!', and 64 + 47 = 111, with 111 % 94 = 17,
                // giving '2'. Shifting '2' again gives back 'a'.
                chars[i] = (char) ('!' + (c - '!' + 47) % 94);
            }
        }
        return new String(chars);
    }
}
