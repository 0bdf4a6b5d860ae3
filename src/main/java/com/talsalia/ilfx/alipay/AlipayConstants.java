/*
 * Holds static, mutable payment settings as public strings, each assignable from anywhere in the
 * app.
 */
package com.talsalia.ilfx.alipay;

public class AlipayConstants {

    // 商户PID
    public static String PARTNER = "";
    // 商户收款账号
    public static String SELLER = "";
    // 商户私钥
    public static String RSA_PRIVATE = "";
    // 支付宝公钥
    public static String RSA_PUBLIC = "";
}
