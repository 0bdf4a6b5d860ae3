package com.talsalia.ilfx.bean;

import java.util.List;

/**
 * Reply to FX_HHR_USER_BUY_LOG: {code, data[]} of my users' transactions.
 */
public class JiaoYiBean {
    private int code;
    private List<JiaoYiInfo> data;

    public int getCode() {
        return code;
    }

    public List<JiaoYiInfo> getData() {
        return data;
    }
}
