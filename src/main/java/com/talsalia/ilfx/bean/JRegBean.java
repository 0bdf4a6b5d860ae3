package com.talsalia.ilfx.bean;

/**
 * Generic {code, msg} reply shared by many actions. Any data key is ignored.
 */
public class JRegBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
