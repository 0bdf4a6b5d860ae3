// Stand-in for AndroidEventBus' org.simple.eventbus.ThreadMode, written from this project's needs:
// where a @Subscriber method runs.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the Android main thread. */
    MAIN
}
