package com.talsalia.ilfx.bean;

/**
 * Reply to FX_GETUSER: {code, data}. data has the same keys as AccountData.
 */
public class AccountFxInfobean {
    private int code;
    private AccountData data;

    public int getCode() {
        return code;
    }

    public AccountData getData() {
        return data;
    }
}
