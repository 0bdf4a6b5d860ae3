package com.talsalia.ilfx.bean;

import java.io.Serializable;

/**
 * One call inside a CallLogInfo, from the device call log: the call type (CallLog.Calls.TYPE),
 * the start time (ms) and the duration (s). Serializable because CallLogInfo travels in
 * fragment arguments.
 */
public class CallLogDetailsInfo implements Serializable {
    private int type;
    private long date;
    private long duration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
