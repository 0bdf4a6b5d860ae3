package com.talsalia.ilfx.bean.hehuoren;

import java.util.List;

/**
 * Reply to FX_HEHUOREN_LIST: partner types in the order province, city, county.
 */
public class hhlx {
    private int code;
    private List<hhxldata> data;

    public int getCode() {
        return code;
    }

    public List<hhxldata> getData() {
        return data;
    }
}
