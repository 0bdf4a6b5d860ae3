package com.talsalia.ilfx.bean;

import java.util.List;

/**
 * Reply to MY_CARD_LIST: {code, data[]} of recharge cards.
 */
public class KaMiBean {
    private int code;
    private List<KaMiInfo> data;

    public int getCode() {
        return code;
    }

    public List<KaMiInfo> getData() {
        return data;
    }
}
