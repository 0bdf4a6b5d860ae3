/*
 * Holds one message as title, msg2, time and id strings, fixed at construction and read only
 * through getters.
 */
package com.talsalia.ilfx.xiaoxi;

/**
 * 推送消息，对应 xiaoxi.db 中 xiaox 表的一行
 */
public class XiaoXi {

    private String title;
    private String msg2;
    private String time;
    private String id;

    /**
     * Leaves id null, so getId returns null for a message built this way.
     */
    public XiaoXi(String title, String msg2, String time) {
        this.title = title;
        this.msg2 = msg2;
        this.time = time;
    }

    public XiaoXi(String title, String msg2, String time, String id) {
        this.title = title;
        this.msg2 = msg2;
        this.time = time;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg2() {
        return msg2;
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }
}
