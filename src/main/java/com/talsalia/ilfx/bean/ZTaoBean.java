package com.talsalia.ilfx.bean;

import java.util.List;

/**
 * Reply to CARD_AGENT: {code, data[]} of card wholesale bundles.
 */
public class ZTaoBean {
    private int code;
    private List<ZTInfo> data;

    public int getCode() {
        return code;
    }

    public List<ZTInfo> getData() {
        return data;
    }
}
