/*
 * Plain data holder for an account's figures and profile: four cash values, nickname, icon, level
 * name, an AccountLevel object and a creation time, each with a getter and setter. Cash and time
 * values are kept as strings exactly as supplied, with no parsing or validation, so callers must
 * convert them themselves.
 */
package com.talsalia.ilfx.bean;

public class AccountData {
    private   String y_cash;
    private   String d_cash;
    private   String w_cash;
    private   String z_cash;
    private   String nickname;
    private   String icon;
    private   String level_name;
    /**
     * The only non-string field. It is held by reference, and its getter returns that same object.
     */
    private   AccountLevel level;
    private   String create_time;

    public String getY_cash() {
        return y_cash;
    }

    public void setY_cash(String y_cash) {
        this.y_cash = y_cash;
    }

    public String getD_cash() {
        return d_cash;
    }

    public void setD_cash(String d_cash) {
        this.d_cash = d_cash;
    }

    public String getW_cash() {
        return w_cash;
    }

    public void setW_cash(String w_cash) {
        this.w_cash = w_cash;
    }

    public String getZ_cash() {
        return z_cash;
    }

    public void setZ_cash(String z_cash) {
        this.z_cash = z_cash;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public AccountLevel getLevel() {
        return level;
    }

    public void setLevel(AccountLevel level) {
        this.level = level;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
