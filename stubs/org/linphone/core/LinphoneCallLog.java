// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. A finished call as kept in LinphoneCore.getCallLogs().
package org.linphone.core;

public class LinphoneCallLog {

    private final CallDirection direction;
    private final LinphoneAddress from;
    private final LinphoneAddress to;
    private final int callDuration;

    LinphoneCallLog(CallDirection direction, LinphoneAddress from, LinphoneAddress to, int callDuration) {
        this.direction = direction;
        this.from = from;
        this.to = to;
        this.callDuration = callDuration;
    }

    public CallDirection getDirection() {
        return direction;
    }

    /** Caller; for an outgoing call the local identity (null when no account was set up). */
    public LinphoneAddress getFrom() {
        return from;
    }

    /** Callee; for an incoming call the local identity (null when no account was set up). */
    public LinphoneAddress getTo() {
        return to;
    }

    /** Seconds the call was connected. */
    public int getCallDuration() {
        return callDuration;
    }
}
