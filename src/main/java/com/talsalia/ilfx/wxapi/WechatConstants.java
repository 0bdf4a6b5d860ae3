/*
 * Holds static WeChat payment settings: app id, merchant number and API key, assignable at
 * runtime.
 */
package com.talsalia.ilfx.wxapi;

public class WechatConstants {
    /**
     * 微信APPID
     */
    public static String APP_ID = "";

    /**
     * 商户号
     */
    public static String MCH_ID = "";

    /**
     * API密钥
     */
    public static String API_KEY = "";
}
