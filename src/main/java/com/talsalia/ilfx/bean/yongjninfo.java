package com.talsalia.ilfx.bean;

/**
 * One FX_TCF_RBLOG record: the buyer, the goods, the time, the commission and the layer
 * ("1", "2" or "3") the buyer is in.
 */
public class yongjninfo {
    private String uavatar;
    private String uname;
    private String gname;
    private String uphone;
    private String ctime;
    private String money;
    private String layer;

    public String getUavatar() {
        return uavatar;
    }

    public String getUname() {
        return uname;
    }

    public String getGname() {
        return gname;
    }

    public String getUphone() {
        return uphone;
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
