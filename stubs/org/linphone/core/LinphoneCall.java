// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. One call, with the state it has reached in the core (listeners hear each change on iterate()).
package org.linphone.core;

public class LinphoneCall {

    public enum State {
        Idle,
        IncomingReceived,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        Connected,
        StreamsRunning,
        Error,
        CallEnd,
        CallReleased
    }

    private final CallDirection direction;
    private final LinphoneAddress remoteAddress;
    private State state = State.Idle;
    private long connectedAt;
    private long endedAt;

    LinphoneCall(CallDirection direction, LinphoneAddress remoteAddress) {
        this.direction = direction;
        this.remoteAddress = remoteAddress;
    }

    public State getState() {
        return state;
    }

    void setState(State newState) {
        long now = System.currentTimeMillis();
        if (newState == State.Connected && connectedAt == 0) {
            connectedAt = now;
        } else if ((newState == State.CallEnd || newState == State.Error) && endedAt == 0) {
            endedAt = now;
        }
        state = newState;
    }

    /** True once the call has ended (CallEnd, Error or CallReleased). */
    boolean isEnded() {
        return state == State.CallEnd || state == State.Error || state == State.CallReleased;
    }

    /** True while the call is connected (answered and not yet ended). */
    boolean isConnected() {
        return connectedAt != 0 && !isEnded();
    }

    public CallDirection getDirection() {
        return direction;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    /** Seconds since the call was answered (0 if it never was); stops counting when it ends. */
    public int getDuration() {
        if (connectedAt == 0) {
            return 0;
        }
        long end = endedAt != 0 ? endedAt : System.currentTimeMillis();
        return (int) ((end - connectedAt) / 1000);
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return new LinphoneCallParams();
    }

    /** No video in the stand-in, so the camera is never on. */
    public boolean cameraEnabled() {
        return false;
    }
}
