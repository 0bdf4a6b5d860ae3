// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. The core: keeps SIP accounts (proxy configs) and credentials (auth infos), registers accounts,
// places, answers and ends calls, and keeps a call log. One call at a time. Every state change is queued
// and handed to the LinphoneCoreListener by iterate(), which the host calls regularly from a timer.
// Registration succeeds when an auth info for the identity's user name is present, and fails otherwise.
// There being no remote party, the stand-in's own hooks simulateIncomingCall, simulateRemoteAnswer and
// simulateRemoteHangUp play its part (for tests or a host).
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class LinphoneCore {

    public enum RegistrationState {
        RegistrationNone,
        RegistrationProgress,
        RegistrationOk,
        RegistrationCleared,
        RegistrationFailed
    }

    private final LinphoneCoreListener listener;
    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<LinphoneProxyConfig>();
    private final List<LinphoneAuthInfo> authInfos = new ArrayList<LinphoneAuthInfo>();
    private final List<LinphoneCallLog> callLogs = new ArrayList<LinphoneCallLog>();
    /** State changes waiting for iterate(). */
    private final List<Pending> pending = new ArrayList<Pending>();
    private LinphoneProxyConfig defaultProxyConfig;
    private LinphoneCall currentCall;
    private boolean destroyed;

    LinphoneCore(LinphoneCoreListener listener) {
        this.listener = listener;
    }

    // ---- accounts ----

    /** Adds the account; if it has registration enabled it is registered on the next iterate(). */
    public synchronized void addProxyConfig(LinphoneProxyConfig cfg) throws LinphoneCoreException {
        if (cfg == null) {
            throw new LinphoneCoreException("Cannot add a null proxy config");
        }
        if (!proxyConfigs.contains(cfg)) {
            proxyConfigs.add(cfg);
        }
        if (cfg.registerEnabled()) {
            pending.add(new Pending(cfg));
        }
    }

    /** Removes every account; registered ones go to RegistrationCleared. */
    public synchronized void clearProxyConfigs() {
        for (LinphoneProxyConfig cfg : proxyConfigs) {
            if (cfg.isRegistered()) {
                queue(cfg, RegistrationState.RegistrationCleared, "Unregistration done");
            }
        }
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    public synchronized void setDefaultProxyConfig(LinphoneProxyConfig cfg) {
        defaultProxyConfig = cfg;
    }

    public synchronized LinphoneProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public synchronized void addAuthInfo(LinphoneAuthInfo info) {
        if (info != null) {
            authInfos.add(info);
        }
    }

    public synchronized void clearAuthInfos() {
        authInfos.clear();
    }

    // ---- calls ----

    /**
     * Calls destination: a full SIP address, or a user/number that is called at the default account's
     * domain. The call goes OutgoingInit, OutgoingProgress, OutgoingRinging and then waits for the remote side.
     */
    public synchronized LinphoneCall invite(String destination) throws LinphoneCoreException {
        checkAlive();
        if (destination == null || destination.trim().length() == 0) {
            throw new LinphoneCoreException("No destination to call");
        }
        if (currentCall != null) {
            throw new LinphoneCoreException("Already in a call");
        }
        String d = destination.trim();
        LinphoneAddress to;
        if (d.indexOf('@') >= 0 || d.startsWith("sip:")) {
            to = LinphoneAddress.parse(d);
        } else if (defaultProxyConfig != null) {
            to = new LinphoneAddress(d, defaultProxyConfig.getDomain());
        } else {
            throw new LinphoneCoreException("No default proxy config to call [" + d + "]");
        }
        LinphoneCall call = new LinphoneCall(CallDirection.Outgoing, to);
        currentCall = call;
        queue(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        queue(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
        queue(call, LinphoneCall.State.OutgoingRinging, "Remote ringing");
        return call;
    }

    /** Answers a ringing incoming call: Connected, then StreamsRunning. */
    public synchronized void acceptCall(LinphoneCall call) throws LinphoneCoreException {
        checkAlive();
        if (call == null || call != currentCall || call.getDirection() != CallDirection.Incoming
                || call.getState() != LinphoneCall.State.IncomingReceived) {
            throw new LinphoneCoreException("No incoming call to accept");
        }
        queue(call, LinphoneCall.State.Connected, "Connected");
        queue(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    /** Ends (or declines, or cancels) the call: CallEnd, then CallReleased. */
    public synchronized void terminateCall(LinphoneCall call) {
        if (call == null || call.isEnded()) {
            return;
        }
        queue(call, LinphoneCall.State.CallEnd, "Call terminated");
        release(call);
    }

    public synchronized LinphoneCall getCurrentCall() {
        return currentCall;
    }

    public synchronized boolean isInComingInvitePending() {
        return currentCall != null && currentCall.getState() == LinphoneCall.State.IncomingReceived;
    }

    /** Finished calls, newest first. */
    public synchronized LinphoneCallLog[] getCallLogs() {
        return callLogs.toArray(new LinphoneCallLog[callLogs.size()]);
    }

    /** Nothing to renegotiate without video; returns 0 (done). */
    public int updateCall(LinphoneCall call, LinphoneCallParams params) {
        return 0;
    }

    // ---- misc ----

    /** No-op: the stand-in publishes no presence. */
    public void setPresenceInfo(int minutesAway, String alternativeContact, OnlineStatus status) {
    }

    /** No-op: no video is sent, so nothing is rotated. */
    public void setDeviceRotation(int rotation) {
    }

    /** Delivers the queued state changes to the listener, in order, on the calling thread. */
    public void iterate() {
        List<Pending> batch;
        synchronized (this) {
            if (destroyed || pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<Pending>(pending);
            pending.clear();
        }
        for (Pending p : batch) {
            if (p.register != null) {
                registerNow(p.register);
            } else if (p.call != null) {
                listener.callState(this, p.call, p.callState, p.message);
            } else {
                listener.registrationState(this, p.cfg, p.regState, p.message);
            }
        }
    }

    /** Ends any call and stops delivering events. */
    public synchronized void destroy() {
        if (currentCall != null) {
            currentCall.setState(LinphoneCall.State.CallEnd);
            addLog(currentCall);
            currentCall.setState(LinphoneCall.State.CallReleased);
            currentCall = null;
        }
        pending.clear();
        destroyed = true;
    }

    // ---- the stand-in's own hooks: the remote party ----

    /** A call from the given SIP address (or user at the default domain) arrives: IncomingReceived. */
    public synchronized LinphoneCall simulateIncomingCall(String from) throws LinphoneCoreException {
        checkAlive();
        if (currentCall != null) {
            throw new LinphoneCoreException("Already in a call");
        }
        LinphoneAddress address;
        if (from != null && from.indexOf('@') < 0 && defaultProxyConfig != null) {
            address = new LinphoneAddress(from.trim(), defaultProxyConfig.getDomain());
        } else {
            address = LinphoneAddress.parse(from);
        }
        LinphoneCall call = new LinphoneCall(CallDirection.Incoming, address);
        currentCall = call;
        queue(call, LinphoneCall.State.IncomingReceived, "Incoming call");
        return call;
    }

    /** The callee of a ringing outgoing call answers: Connected, then StreamsRunning. */
    public synchronized void simulateRemoteAnswer(LinphoneCall call) throws LinphoneCoreException {
        if (call == null || call != currentCall || call.getDirection() != CallDirection.Outgoing
                || call.isConnected() || call.isEnded()) {
            throw new LinphoneCoreException("No outgoing call waiting for an answer");
        }
        queue(call, LinphoneCall.State.Connected, "Connected");
        queue(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    /**
     * The remote side hangs up. An outgoing call it never answered ends in Error "Call declined.";
     * any other call in CallEnd. Then CallReleased.
     */
    public synchronized void simulateRemoteHangUp(LinphoneCall call) {
        if (call == null || call.isEnded()) {
            return;
        }
        if (call.getDirection() == CallDirection.Outgoing && !call.isConnected()) {
            queue(call, LinphoneCall.State.Error, "Call declined.");
        } else {
            queue(call, LinphoneCall.State.CallEnd, "Call terminated");
        }
        release(call);
    }

    // ---- internals ----

    private void checkAlive() throws LinphoneCoreException {
        if (destroyed) {
            throw new LinphoneCoreException("Core destroyed");
        }
    }

    /** Sets the call's state now and queues the change for the listener. */
    private void queue(LinphoneCall call, LinphoneCall.State state, String message) {
        call.setState(state);
        pending.add(new Pending(call, state, message));
    }

    /** Sets the account's state now and queues the change for the listener. */
    private void queue(LinphoneProxyConfig cfg, RegistrationState state, String message) {
        cfg.setState(state);
        pending.add(new Pending(cfg, state, message));
    }

    private void release(LinphoneCall call) {
        addLog(call);
        queue(call, LinphoneCall.State.CallReleased, "Call released");
        if (currentCall == call) {
            currentCall = null;
        }
    }

    private void addLog(LinphoneCall call) {
        LinphoneAddress local = defaultProxyConfig != null ? defaultProxyConfig.getIdentityAddress() : null;
        LinphoneAddress remote = call.getRemoteAddress();
        if (call.getDirection() == CallDirection.Outgoing) {
            callLogs.add(0, new LinphoneCallLog(CallDirection.Outgoing, remote));
        } else {
            callLogs.add(0, new LinphoneCallLog(CallDirection.Incoming, local));
        }
    }

    /** Registration of one account, run from iterate(): Progress, then Ok or Failed (no credentials). */
    private void registerNow(LinphoneProxyConfig cfg) {
        RegistrationState result;
        String message;
        synchronized (this) {
            if (!proxyConfigs.contains(cfg)) {
                return;
            }
            cfg.setState(RegistrationState.RegistrationProgress);
            result = hasCredentials(cfg) ? RegistrationState.RegistrationOk : RegistrationState.RegistrationFailed;
            message = result == RegistrationState.RegistrationOk ? "Registration successful"
                    : "Authentication failed";
        }
        listener.registrationState(this, cfg, RegistrationState.RegistrationProgress, "Registration in progress");
        synchronized (this) {
            if (!proxyConfigs.contains(cfg)) {
                return;
            }
            cfg.setState(result);
        }
        listener.registrationState(this, cfg, result, message);
    }

    private boolean hasCredentials(LinphoneProxyConfig cfg) {
        String user = cfg.getIdentityAddress().getUserName();
        for (LinphoneAuthInfo info : authInfos) {
            if (info.getUsername() != null && info.getUsername().equals(user)) {
                return true;
            }
        }
        return false;
    }

    private static class Pending {
        final LinphoneCall call;
        final LinphoneCall.State callState;
        final LinphoneProxyConfig cfg;
        final RegistrationState regState;
        final LinphoneProxyConfig register;
        final String message;

        Pending(LinphoneCall call, LinphoneCall.State state, String message) {
            this.call = call;
            this.callState = state;
            this.cfg = null;
            this.regState = null;
            this.register = null;
            this.message = message;
        }

        Pending(LinphoneProxyConfig cfg, RegistrationState state, String message) {
            this.call = null;
            this.callState = null;
            this.cfg = cfg;
            this.regState = state;
            this.register = null;
            this.message = message;
        }

        Pending(LinphoneProxyConfig register) {
            this.call = null;
            this.callState = null;
            this.cfg = null;
            this.regState = null;
            this.register = register;
            this.message = null;
        }
    }
}
