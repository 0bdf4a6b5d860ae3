package com.talsalia.ilfx.bean;

import java.util.List;

/**
 * Reply to FX_APPLYLOG: {code, msg, data[]} of withdrawal records.
 */
public class CashRecordbean {
    private int code;
    private String msg;
    private List<CashRecord> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<CashRecord> getData() {
        return data;
    }
}
