// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. Logging helper: the arguments are joined into one message and written to android.util.Log
// under the tag "Linphone".
package org.linphone.core;

public final class Log {

    private static final String TAG = "Linphone";

    private Log() {
    }

    public static void e(Object... objects) {
        android.util.Log.e(TAG, join(objects));
    }

    private static String join(Object[] objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            sb.append(o);
        }
        return sb.toString();
    }
}
