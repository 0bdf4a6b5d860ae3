package com.talsalia.ilfx.bean;

/**
 * One partner withdrawal of FX_HHR_CASH_LOG. desc is the failure reason, bank the account kind.
 */
public class HTiXianInfo {
    private String avatar;
    private String nick;
    private String phone;
    private String time;
    private String price;
    private String desc;
    private String bank;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getPhone() {
        return phone;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public String getBank() {
        return bank;
    }
}
