/*
 * Ringing screen bound to the core's current call, which must still be in IncomingReceived when
 * the screen opens or it closes at once. Answer accepts the pending invite and opens
 * InCallActivity, while decline and back end the call; both paths finish this screen. It listens
 * to LinphoneManager only so it can close when that same call ends, errors or is released before
 * the user acts.
 */
package com.talsalia.ilfx.linpone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.tools.Common;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

/**
 * Ringing screen of an incoming SIP call: the caller's number with answer and decline. Answering
 * hands over to InCallActivity. With auto-answer on (Common.mIsAutoAnswer) the call is answered
 * at once. The screen closes if the caller hangs up first.
 */
public class IncomingCallActivity extends Activity implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener {
    private static final String TAG = "IncomingCallActivity";
    private LinphoneCall mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linpone_incoming);
        TextView number = (TextView) findViewById(R.id.incoming_number);
        Button answer = (Button) findViewById(R.id.incoming_answer);
        Button decline = (Button) findViewById(R.id.incoming_decline);
        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decline();
            }
        });

        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        mCall = lc == null ? null : lc.getCurrentCall();
        // Guards against a stale launch, such as the caller hanging up between the screen being
        // started and onCreate running.
        if (mCall == null || mCall.getState() != LinphoneCall.State.IncomingReceived) {
            finish();
            return;
        }
        number.setText(mCall.getRemoteAddress().getUserName());
        LinphoneManager.addListener(this);
        // Auto-answer runs after the listener is registered, so it follows the same path as a tap
        // on answer.
        if (Common.mIsAutoAnswer) {
            answer();
        }
    }

    private void answer() {
        try {
            // InCallActivity opens only if an invite was actually pending; this screen finishes
            // either way, including when accepting throws.
            if (LinphoneManager.getInstance().acceptCallIfIncomingPending()) {
                startActivity(new Intent(this, InCallActivity.class));
            }
        } catch (LinphoneCoreException e) {
            Log.e(TAG, "answer failed: " + e.getMessage());
        }
        finish();
    }

    private void decline() {
        if (LinphoneManager.isInstanciated()) {
            LinphoneManager.getInstance().terminateCall();
        }
        finish();
    }

    /**
     * Back rejects the call rather than leaving it ringing with no screen.
     */
    @Override
    public void onBackPressed() {
        decline();
    }

    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
        // Only end states of the ringing call close the screen; other calls and other states are
        // ignored.
        if (call == mCall && (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error
                || state == LinphoneCall.State.CallReleased)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LinphoneManager.removeListener(this);
        super.onDestroy();
    }
}
