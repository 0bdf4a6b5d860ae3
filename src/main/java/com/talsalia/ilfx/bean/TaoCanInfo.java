/*
 * Holds four tcf cash values as strings. The fields are public, so each getter returns exactly
 * what was last assigned.
 */
package com.talsalia.ilfx.bean;

public class TaoCanInfo {
    public String tcf_allcash;
    public String tcf_cash;
    public String tcf_cashed;
    public String tcf_cashing;

    public String getTcf_allcash() {
        return tcf_allcash;
    }

    public String getTcf_cash() {
        return tcf_cash;
    }

    public String getTcf_cashed() {
        return tcf_cashed;
    }

    public String getTcf_cashing() {
        return tcf_cashing;
    }
}
