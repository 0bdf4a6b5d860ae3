// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK, written from this project's caller: no share
// platforms are set up, so initialisation does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
