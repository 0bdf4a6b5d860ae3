// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport, written from this project's caller:
// crash reporting is not wired to anything here, so initialisation does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
