// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. A finished call as kept in LinphoneCore.getCallLogs().
package org.linphone.core;

public class LinphoneCallLog {

    private final CallDirection direction;
    private final LinphoneAddress to;

    LinphoneCallLog(CallDirection direction, LinphoneAddress to) {
        this.direction = direction;
        this.to = to;
    }

    public CallDirection getDirection() {
        return direction;
    }

    /** Callee; for an incoming call the local identity (null when no account was set up). */
    public LinphoneAddress getTo() {
        return to;
    }
}
