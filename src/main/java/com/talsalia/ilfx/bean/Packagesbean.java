package com.talsalia.ilfx.bean;

import java.util.List;

/**
 * Reply to PACKAGE: {code, data[]} of member packages.
 */
public class Packagesbean {
    private int code;
    private List<Packages> data;

    public int getCode() {
        return code;
    }

    public List<Packages> getData() {
        return data;
    }
}
