// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. Logging helper: the arguments are joined into one message and written to android.util.Log
// under the tag "Linphone"; a Throwable as last argument is logged with its stack trace.
package org.linphone.core;

public final class Log {

    private static final String TAG = "Linphone";

    private Log() {
    }

    public static void d(Object... objects) {
        Throwable t = throwable(objects);
        android.util.Log.d(TAG, join(objects), t);
    }

    public static void i(Object... objects) {
        Throwable t = throwable(objects);
        android.util.Log.i(TAG, join(objects), t);
    }

    public static void w(Object... objects) {
        Throwable t = throwable(objects);
        android.util.Log.w(TAG, join(objects), t);
    }

    public static void e(Object... objects) {
        Throwable t = throwable(objects);
        android.util.Log.e(TAG, join(objects), t);
    }

    private static Throwable throwable(Object[] objects) {
        if (objects != null && objects.length > 0 && objects[objects.length - 1] instanceof Throwable) {
            return (Throwable) objects[objects.length - 1];
        }
        return null;
    }

    private static String join(Object[] objects) {
        StringBuilder sb = new StringBuilder();
        if (objects != null) {
            for (Object o : objects) {
                if (!(o instanceof Throwable)) {
                    sb.append(o);
                }
            }
        }
        return sb.toString();
    }
}
