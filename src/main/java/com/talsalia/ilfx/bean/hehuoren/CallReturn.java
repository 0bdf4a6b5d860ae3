package com.talsalia.ilfx.bean.hehuoren;

/**
 * Reply to CALLBACK_NUM: data is the call-back line number, a plain string.
 */
public class CallReturn {
    private String data;

    public String getData() {
        return data;
    }
}
