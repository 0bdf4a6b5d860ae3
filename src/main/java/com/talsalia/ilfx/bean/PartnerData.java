package com.talsalia.ilfx.bean;

/**
 * Reply to the partner actions (FX_CHK_HEHUOREN, FX_INF_HEHUOREN, FX_BE_HEHUOREN).
 * Only FX_INF_HEHUOREN carries data.
 */
public class PartnerData {
    private int code;
    private PartnerDetails data;

    public int getCode() {
        return code;
    }

    public PartnerDetails getData() {
        return data;
    }
}
