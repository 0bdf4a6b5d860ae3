package com.talsalia.ilfx.bean.hehuoren;

/**
 * Reply to CARD_AGENT_PAY: the order the server opened for the wholesale purchase.
 */
public class TDingDan {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * data: the order number to pay.
     */
    public static class DataBean {
        private String orderid;

        public String getOrderid() {
            return orderid;
        }
    }
}
