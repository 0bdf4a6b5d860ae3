/*
 * Shows the SIP call that is current when the screen opens, follows its state through
 * LinphoneManager's listener list and closes once that call ends, errors or is released. onCreate
 * binds the call and registers the listener, and onDestroy unregisters it. Hanging up only asks
 * the core to end the call; the screen closes when the resulting state change comes back.
 */
package com.talsalia.ilfx.linpone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsalia.ilfx.R;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Screen of the current SIP call (outgoing or answered): the other party's number, the call state
 * and a hang-up button. It closes itself when the call ends.
 */
public class InCallActivity extends Activity implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener {
    private TextView mTvNumber;
    private TextView mTvState;
    /**
     * The call captured in onCreate; events for any other call are ignored by reference
     * comparison.
     */
    private LinphoneCall mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linpone_incall);
        mTvNumber = (TextView) findViewById(R.id.incall_number);
        mTvState = (TextView) findViewById(R.id.incall_state);
        Button hangUp = (Button) findViewById(R.id.incall_hangup);
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });

        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        mCall = lc == null ? null : lc.getCurrentCall();
        // With no core, no call, or a call already over, there is nothing to show, so the screen
        // closes before registering; the removeListener in onDestroy is then a no-op.
        if (mCall == null || isEnded(mCall.getState())) {
            finish();
            return;
        }
        mTvNumber.setText(mCall.getRemoteAddress().getUserName());
        mTvState.setText(stateText(mCall.getState()));
        LinphoneManager.addListener(this);
    }

    private void hangUp() {
        if (LinphoneManager.isInstanciated()) {
            // the screen closes on the CallEnd that follows
            LinphoneManager.getInstance().terminateCall();
        } else {
            finish();
        }
    }

    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
        // Identity check, so a second call arriving cannot relabel or close this screen.
        if (call != mCall) {
            return;
        }
        if (isEnded(state)) {
            finish();
        } else {
            mTvState.setText(stateText(state));
        }
    }

    private static boolean isEnded(LinphoneCall.State state) {
        return state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error
                || state == LinphoneCall.State.CallReleased;
    }

    /**
     * Maps a state to its status label; any state not matched here falls through to the default
     * calling label.
     */
    private static String stateText(LinphoneCall.State state) {
        if (state == LinphoneCall.State.OutgoingRinging) {
            return "对方振铃中…";
        } else if (state == LinphoneCall.State.Connected || state == LinphoneCall.State.StreamsRunning) {
            return "通话中";
        } else if (state == LinphoneCall.State.IncomingReceived) {
            return "来电";
        }
        return "正在呼叫…";
    }

    @Override
    protected void onDestroy() {
        LinphoneManager.removeListener(this);
        super.onDestroy();
    }
}
