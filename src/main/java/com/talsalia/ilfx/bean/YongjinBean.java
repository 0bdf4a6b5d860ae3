package com.talsalia.ilfx.bean;

import java.util.List;

/**
 * Reply to FX_TCF_RBLOG: {code, data[]} of package commission records.
 */
public class YongjinBean {
    private int code;
    private List<yongjninfo> data;

    public int getCode() {
        return code;
    }

    public List<yongjninfo> getData() {
        return data;
    }
}
