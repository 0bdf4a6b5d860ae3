package com.talsalia.ilfx.bean;

/**
 * One FX_GETRBLIST ledger entry. Its fields are the keys its list adapter shows: the buyer
 * (avatar, name, phone), the goods, the time (unix seconds), the commission and the layer
 * ("1", "2" or "3") the buyer is in.
 */
public class AccountListData {
    private String uavatar;
    private String uname;
    private String uphone;
    private String gname;
    private String ctime;
    private String money;
    private String layer;

    public String getUavatar() {
        return uavatar;
    }

    public String getUname() {
        return uname;
    }

    public String getUphone() {
        return uphone;
    }

    public String getGname() {
        return gname;
    }

    public String getCtime() {
        return ctime;
    }

    public String getMoney() {
        return money;
    }

    public String getLayer() {
        return layer;
    }
}
