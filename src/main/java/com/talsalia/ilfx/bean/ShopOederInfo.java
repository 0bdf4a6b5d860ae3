/*
 * Read-only holder for an order's total price as text and its list of order numbers.
 */
package com.talsalia.ilfx.bean;

import java.util.List;

public class ShopOederInfo {
    private String total_price;
    private List<String> order_sn;

    public String getTotal_price() {
        return total_price;
    }

    public List<String> getOrder_sn() {
        return order_sn;
    }
}
