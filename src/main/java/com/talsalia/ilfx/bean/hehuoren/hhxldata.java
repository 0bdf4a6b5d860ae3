package com.talsalia.ilfx.bean.hehuoren;

/**
 * One partner type of FX_HEHUOREN_LIST: its name and its description.
 */
public class hhxldata {
    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
