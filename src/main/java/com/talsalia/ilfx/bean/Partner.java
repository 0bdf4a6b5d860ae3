/*
 * Holds per-day figures: two sums stored as strings and returned as ints, plus a day and a count.
 */
package com.talsalia.ilfx.bean;

import java.math.BigDecimal;

public class Partner {
    private String sum1;
    private String sum2;
    private int day;
    private int count;

    /**
     * Parses the text with BigDecimal and truncates toward zero, so "12.9" gives 12. Null throws
     * NullPointerException, and non-numeric text throws NumberFormatException.
     */
    public int getSum1() {
        BigDecimal b = new BigDecimal(sum1);
        return b.intValue();
    }

    public int getSum2() {
        BigDecimal b = new BigDecimal(sum2);
        return b.intValue();
    }

    public int getDay() {
        return day;
    }

    public int getCount() {
        return count;
    }
}
