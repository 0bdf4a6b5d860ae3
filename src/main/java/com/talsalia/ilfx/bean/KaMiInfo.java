package com.talsalia.ilfx.bean;

/**
 * One recharge card of MY_CARD_LIST: number, password, name, validity, and for used cards
 * the phone it went to and when.
 */
public class KaMiInfo {
    private String num;
    private String pwd;
    private String name;
    private String vltime;
    private String rcphone;
    private String rctime;

    public String getNum() {
        return num;
    }

    public String getPwd() {
        return pwd;
    }

    public String getName() {
        return name;
    }

    public String getVltime() {
        return vltime;
    }

    public String getRcphone() {
        return rcphone;
    }

    public String getRctime() {
        return rctime;
    }
}
