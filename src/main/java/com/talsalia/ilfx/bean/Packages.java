package com.talsalia.ilfx.bean;

/**
 * One member package of PACKAGE. id goes back as goodsid to PACKAGEORDER.
 */
public class Packages {
    private String id;
    private String describe;
    private String price;

    public String getId() {
        return id;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPrice() {
        return price;
    }
}
