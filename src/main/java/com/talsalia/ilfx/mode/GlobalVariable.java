/*
 * Holds string keys shared across the app for contacts data, the phone number and a web URL.
 */
package com.talsalia.ilfx.mode;

public class GlobalVariable {
    /**
     * 联系人Key
     */
    public static final String CONTACTSINFO="ContactsInfo";
    /**
     * 手机号
     */
    public static final String PHONE_NUMBER="phone_number";
    /**
     * web_url
     */
    public static final String WEB_URL="web_url";


}
