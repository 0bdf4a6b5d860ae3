package com.talsalia.ilfx.bean;

/**
 * Reply to FX_TCF_XINXI: {code, data}, data holding the four tcf_ amounts.
 */
public class TaocInfoBean {
    private int code;
    private TaoCanInfo data;

    public int getCode() {
        return code;
    }

    public TaoCanInfo getData() {
        return data;
    }
}
