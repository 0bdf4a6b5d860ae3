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

    LinphoneCall(CallDirection direction, LinphoneAddress remoteAddress) {
        this.direction = direction;
        this.remoteAddress = remoteAddress;
    }

    public State getState() {
        return state;
    }

    void setState(State newState) {
        state = newState;
    }

    /** True once the call has ended (CallEnd, Error or CallReleased). */
    boolean isEnded() {
        return state == State.CallEnd || state == State.Error || state == State.CallReleased;
    }

    /** True while the call is connected (answered and not yet ended). */
    boolean isConnected() {
        return state == State.Connected || state == State.StreamsRunning;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return new LinphoneCallParams();
    }

    /** No video in the stand-in, so the camera is never on. */
    public boolean cameraEnabled() {
        return false;
    }
}
