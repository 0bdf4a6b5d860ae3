/*
 * Read-only summary of partner results: totals for deals, price and children, four cash figures, a
 * level, and three daily Partner lists. The scalar values are private with getters only. The daily
 * lists are also public fields, so callers can replace them directly.
 */
package com.talsalia.ilfx.bean;

import java.util.List;

public class PartnerDetails {
    private String allDeal;
    private String allPrice;
    private String allChild;
    private String allcash;
    private String cash;
    private String cashed;
    private String cashing;
    private String uncash;
    private String level;

    public String getLevel() {
        return level;
    }

    /**
     * These lists stay null unless assigned, so their getters can return null.
     */
    public List<Partner> dailyDeal;
    public List<Partner> dailyPrice;
    public List<Partner> dailyChild;

    public String getAllDeal() {
        return allDeal;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public String getAllChild() {
        return allChild;
    }

    public String getAllcash() {
        return allcash;
    }

    public String getCash() {
        return cash;
    }

    public String getCashed() {
        return cashed;
    }

    public String getCashing() {
        return cashing;
    }

    public String getUncash() {
        return uncash;
    }

    public List<Partner> getDailyDeal() {
        return dailyDeal;
    }

    public List<Partner> getDailyPrice() {
        return dailyPrice;
    }

    public List<Partner> getDailyChild() {
        return dailyChild;
    }

    @Override
    public String toString() {
        // Includes only the scalar fields; the three daily lists are left out of the text.
        return "PartnerDetails{" +
                "allDeal='" + allDeal + '\'' +
                ", allPrice='" + allPrice + '\'' +
                ", allChild='" + allChild + '\'' +
                ", allcash='" + allcash + '\'' +
                ", cash='" + cash + '\'' +
                ", cashed='" + cashed + '\'' +
                ", cashing='" + cashing + '\'' +
                ", uncash='" + uncash + '\'' +
                ", level='" + level + '\'' +
                '}';
    }
}
