package com.talsalia.ilfx.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The device call log grouped by contact name (by number where no name is saved): the name, the
 * newest call's number, its home location and the single calls.
 */
public class CallLogInfo implements Serializable {
    private String name;
    private String phone1;
    private String phoneAera;
    private ArrayList<CallLogDetailsInfo> callLogDetailsInfos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhoneAera() {
        return phoneAera;
    }

    public void setPhoneAera(String phoneAera) {
        this.phoneAera = phoneAera;
    }

    public ArrayList<CallLogDetailsInfo> getCallLogDetailsInfos() {
        return callLogDetailsInfos;
    }

    public void setCallLogDetailsInfos(ArrayList<CallLogDetailsInfo> callLogDetailsInfos) {
        this.callLogDetailsInfos = callLogDetailsInfos;
    }
}
