package com.talsalia.ilfx.bean;

/**
 * One FX_HHR_USER_BUY_LOG transaction. Its fields are the keys its list adapter shows, the
 * columns of the screen: the buyer's account (phone), the goods, the amount and the time (unix
 * seconds; pay time for type 1, order time for type 2).
 */
public class JiaoYiInfo {
    private String phone;
    private String gname;
    private String price;
    private String time;

    public String getPhone() {
        return phone;
    }

    public String getGname() {
        return gname;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
