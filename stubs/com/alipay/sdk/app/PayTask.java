// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, written from this project's caller. It is a billing
// stand-in: no payment can be made, so pay() answers at once, in Alipay's result format, that the user
// cancelled (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocking in the real SDK (called off the main thread); returns resultStatus={..};memo={..};result={..}. */
    public String pay(String payInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
