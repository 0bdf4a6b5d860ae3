package com.talsalia.ilfx.bean;

/**
 * The "level" object inside FX_GETUSER's data: the upline (parent) and the number of
 * first, second and third level downlines.
 */
public class AccountLevel {
    private ParentBean parent;
    private int level1;
    private int level2;
    private int level3;

    public ParentBean getParent() {
        return parent;
    }

    public int getLevel1() {
        return level1;
    }

    public int getLevel2() {
        return level2;
    }

    public int getLevel3() {
        return level3;
    }

    /**
     * The upline member: level.parent.
     */
    public static class ParentBean {
        private String nickname;
        private String phone;
        private String icon;

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getIcon() {
            return icon;
        }
    }
}
