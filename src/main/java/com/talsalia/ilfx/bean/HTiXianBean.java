package com.talsalia.ilfx.bean;

import java.util.List;

/**
 * Reply to FX_HHR_CASH_LOG: {code, data[]} of partner withdrawals.
 */
public class HTiXianBean {
    private int code;
    private List<HTiXianInfo> data;

    public int getCode() {
        return code;
    }

    public List<HTiXianInfo> getData() {
        return data;
    }
}
