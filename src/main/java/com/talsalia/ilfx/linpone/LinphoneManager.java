/*
 * Process-wide singleton around one LinphoneCore. createAndStart builds the core with the manager
 * as its listener, destroy tears it down, and the static getters hand it out. The core's callState
 * and registrationState callbacks fan out to a static listener list, and each event goes only to
 * listeners implementing the matching sub-interface. Because the list is static and separate from
 * the instance, listeners may register before the core exists and stay registered across a
 * destroy.
 */
package com.talsalia.ilfx.linpone;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneProxyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the LinphoneCore (created by LinphoneService), passes its call and registration events to
 * the registered LinphoneSimpleListeners, and places, answers and ends calls.
 */
public class LinphoneManager implements LinphoneCoreListener {
    private static LinphoneManager instance;
    /**
     * Shared across threads; every read and write locks on the list itself.
     */
    private static final List<LinphoneSimpleListener> simpleListeners = new ArrayList<LinphoneSimpleListener>();

    private LinphoneCore mLc;

    private LinphoneManager() {
    }

    /**
     * Must be paired with destroy, because a second call while an instance exists throws. The
     * instance is published only after the core is created, so a failing createLinphoneCore leaves
     * isInstanciated false.
     */
    public static synchronized LinphoneManager createAndStart() throws LinphoneCoreException {
        if (instance != null) {
            throw new RuntimeException("Linphone Manager is already initialized");
        }
        LinphoneManager manager = new LinphoneManager();
        manager.mLc = LinphoneCoreFactory.instance().createLinphoneCore(manager);
        instance = manager;
        return instance;
    }

    public static synchronized void destroy() {
        if (instance == null) {
            return;
        }
        // Destroys the core before dropping the reference; after this,
        // getLcIfManagerNotDestroyedOrNull returns null.
        instance.mLc.destroy();
        instance = null;
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    public static synchronized LinphoneManager getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException("Linphone Manager should be created before accessed");
    }

    public static synchronized LinphoneCore getLc() {
        return getInstance().mLc;
    }

    /**
     * Null-returning variant for callers that may run before creation or after destroy, such as
     * the service's iterate loop and the call screens.
     */
    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        if (instance == null) {
            return null;
        }
        return instance.mLc;
    }

    public static void addListener(LinphoneSimpleListener listener) {
        synchronized (simpleListeners) {
            // contains uses equals, so registering the same listener twice still notifies it only
            // once per event.
            if (!simpleListeners.contains(listener)) {
                simpleListeners.add(listener);
            }
        }
    }

    public static void removeListener(LinphoneSimpleListener listener) {
        synchronized (simpleListeners) {
            simpleListeners.remove(listener);
        }
    }

    /**
     * Answers the ringing incoming call, if there is one.
     *
     * @return true if a call was answered
     */
    public boolean acceptCallIfIncomingPending() throws LinphoneCoreException {
        // Accepts the current call only while an invite is pending; otherwise nothing is touched
        // and false tells the caller to skip the in-call screen.
        if (mLc.isInComingInvitePending()) {
            mLc.acceptCall(mLc.getCurrentCall());
            return true;
        }
        return false;
    }

    /**
     * Calls number through the default SIP account.
     */
    public void newOutgoingCall(String number) throws LinphoneCoreException {
        mLc.invite(number);
    }

    /**
     * Ends the current call (also a ringing or an unanswered one).
     */
    public void terminateCall() {
        LinphoneCall call = mLc.getCurrentCall();
        // No-op when there is no current call.
        if (call != null) {
            mLc.terminateCall(call);
        }
    }

    private static List<LinphoneSimpleListener> getSimpleListeners() {
        synchronized (simpleListeners) {
            // Dispatch iterates this copy, so a listener that adds or removes listeners inside its
            // callback cannot disturb the loop.
            return new ArrayList<LinphoneSimpleListener>(simpleListeners);
        }
    }

    @Override
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
        for (LinphoneSimpleListener l : getSimpleListeners()) {
            if (l instanceof LinphoneSimpleListener.LinphoneOnCallStateChangedListener) {
                ((LinphoneSimpleListener.LinphoneOnCallStateChangedListener) l).onCallStateChanged(call, state, message);
            }
        }
    }

    @Override
    public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state,
                                  String message) {
        for (LinphoneSimpleListener l : getSimpleListeners()) {
            if (l instanceof LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener) {
                ((LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener) l).onRegistrationStateChanged(state);
            }
        }
    }
}
