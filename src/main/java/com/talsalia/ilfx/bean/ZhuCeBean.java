package com.talsalia.ilfx.bean;

import java.util.List;

/**
 * Reply to FX_HHR_USER_DAILY: {code, data[]} of users registered under me.
 */
public class ZhuCeBean {
    private int code;
    private List<ZhuCeinfo> data;

    public int getCode() {
        return code;
    }

    public List<ZhuCeinfo> getData() {
        return data;
    }
}
