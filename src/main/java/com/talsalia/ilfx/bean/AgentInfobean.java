package com.talsalia.ilfx.bean;

import java.util.List;

/**
 * Reply to FX_GETLEVELGOODS: {code, data[]} of member levels for sale.
 */
public class AgentInfobean {
    private int code;
    private List<AgentInfo> data;

    public int getCode() {
        return code;
    }

    public List<AgentInfo> getData() {
        return data;
    }
}
