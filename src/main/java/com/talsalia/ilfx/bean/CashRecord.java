package com.talsalia.ilfx.bean;

/**
 * One FX_APPLYLOG withdrawal record. Its fields are the keys its list adapter shows: the amount,
 * the time (unix seconds), the channel (paytype 1 Alipay, 2 WeChat, 3 bank card, as sent by
 * FX_APPLYCASH), the account paid to and, for a failed withdrawal, the reason.
 */
public class CashRecord {
    private String price;   // FX_APPLYLOG's keys, as the partner log (HTiXianInfo) reads them
    private String time;
    private String paytype;
    private String account;
    private String desc;

    public String getMoney() {
        return price;
    }

    public String getCtime() {
        return time;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getAccount() {
        return account;
    }

    public String getDesc() {
        return desc;
    }
}
