package com.talsalia.ilfx.bean;

/**
 * One entry of the MOREICO grid: its title and icon URL. imgResId is the local image used when
 * there is no icon URL; the server does not send it.
 */
public class MoreIcon {
    private String title;
    private String icon;
    private int imgResId;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getImgResId() {
        return imgResId;
    }
}
