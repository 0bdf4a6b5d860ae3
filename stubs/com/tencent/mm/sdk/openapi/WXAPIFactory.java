// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. It is a billing stand-in: there is no
// WeChat app behind it, so it sends no request (sendReq answers false) and never hands back a response;
// a WeChat payment therefore never completes.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi();
    }

    private static class NoWeChatApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
