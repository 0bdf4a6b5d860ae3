// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, written from this project's caller. It is a billing
// stand-in: no payment can be made, so pay() answers at once, in Alipay's result format, that the user
// cancelled (resultStatus 6001). A test may set answerPaid to get a successful answer (9000) instead.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** For tests only: when true, pay() reports the payment as completed. Off by default. */
    public static boolean answerPaid = false;

    public PayTask(Activity activity) {
    }

    /** Blocking in the real SDK (called off the main thread); returns resultStatus={..};memo={..};result={..}. */
    public String pay(String payInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
