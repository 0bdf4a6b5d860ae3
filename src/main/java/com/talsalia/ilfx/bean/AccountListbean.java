/*
 * Read-only holder for the FX_GETRBLIST reply; with no setters or constructor the fields are only
 * filled reflectively, so data stays null when absent.
 */
package com.talsalia.ilfx.bean;

import java.util.List;

/**
 * Reply to FX_GETRBLIST: {code, data[]}.
 */
public class AccountListbean {
    private int code;
    private List<AccountListData> data;

    public int getCode() {
        return code;
    }

    public List<AccountListData> getData() {
        return data;
    }
}
