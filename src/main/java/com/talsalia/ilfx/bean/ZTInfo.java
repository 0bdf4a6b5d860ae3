package com.talsalia.ilfx.bean;

/**
 * One card wholesale bundle of CARD_AGENT: size cards for price. id goes back as gid to CARD_AGENT_PAY.
 */
public class ZTInfo {
    private String id;
    private String name;
    private String size;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getPrice() {
        return price;
    }
}
