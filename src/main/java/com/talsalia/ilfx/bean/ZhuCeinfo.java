/*
 * Read-only row of the FX_HHR_USER_DAILY list; all five fields are strings without setters, so
 * each stays null when its key is missing.
 */
package com.talsalia.ilfx.bean;

/**
 * One user of FX_HHR_USER_DAILY.
 */
public class ZhuCeinfo {
    private String avatar;
    private String nick;
    private String phone;
    private String time;
    private String level;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getPhone() {
        return phone;
    }

    public String getTime() {
        return time;
    }

    public String getLevel() {
        return level;
    }
}
