package com.talsalia.ilfx.bean;

/**
 * One member level of FX_GETLEVELGOODS. id goes back as gid to FX_PAYLEVELGOODS.
 */
public class AgentInfo {
    private String id;
    private String name;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
