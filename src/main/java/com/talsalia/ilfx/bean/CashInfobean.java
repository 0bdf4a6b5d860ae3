package com.talsalia.ilfx.bean;

/**
 * Reply to FX_GETAPPLYSET: the withdrawal limits, all as strings.
 */
public class CashInfobean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * data: minimum, maximum and daily withdrawal amounts.
     */
    public static class DataBean {
        private String min_price;
        private String max_price;
        private String day_price;

        public String getMin_price() {
            return min_price;
        }

        public String getMax_price() {
            return max_price;
        }

        public String getDay_price() {
            return day_price;
        }
    }
}
