package com.talsalia.ilfx.bean;

/**
 * Reply to REG / LOGIN: {code, msg, data{uid}}.
 */
public class Loginbean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * data: the account's uid.
     */
    public static class DataBean {
        private String uid;

        public String getUid() {
            return uid;
        }
    }
}
