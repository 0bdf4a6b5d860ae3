/*
 * Android service that owns the SIP stack's lifetime. onCreate starts LinphoneManager, registers a
 * call listener and starts a main-thread loop that calls iterate() on the core every 20 ms, and
 * onDestroy undoes these steps. The static instance is set last and cleared first, so isReady is
 * true only while everything runs. When a call reaches IncomingReceived, the activity class set
 * beforehand is started or brought to the front.
 */
package com.talsalia.ilfx.linpone;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

/**
 * Runs the SIP stack: creates the LinphoneManager (and so the core), drives the core with
 * iterate() every 20 ms on the main thread, and on an incoming call brings the chosen activity
 * to the front.
 */
public class LinphoneService extends Service {
    private static final String TAG = "LinphoneService";
    private static final long ITERATE_INTERVAL_MS = 20;

    private static LinphoneService instance;

    private Handler mHandler;
    private Class<? extends Activity> incomingReceivedActivity;

    /**
     * Reschedules itself on every run, even without a core, so the loop stops only through
     * removeCallbacks in onDestroy.
     */
    private final Runnable mIterate = new Runnable() {
        @Override
        public void run() {
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc != null) {
                lc.iterate();
            }
            mHandler.postDelayed(this, ITERATE_INTERVAL_MS);
        }
    };

    private final LinphoneSimpleListener.LinphoneOnCallStateChangedListener mCallListener =
            new LinphoneSimpleListener.LinphoneOnCallStateChangedListener() {
                @Override
                public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
                    // If no activity has been set, incoming calls open no screen here.
                    if (state == LinphoneCall.State.IncomingReceived && incomingReceivedActivity != null) {
                        Intent intent = new Intent().setClass(LinphoneService.this, incomingReceivedActivity);
                        // NEW_TASK is required to start an activity from a service context;
                        // REORDER_TO_FRONT brings an existing instance forward instead of stacking
                        // another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                }
            };

    public static boolean isReady() {
        return instance != null;
    }

    public static LinphoneService instance() {
        if (isReady()) {
            return instance;
        }
        throw new RuntimeException("LinphoneService not instantiated yet");
    }

    public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activity) {
        incomingReceivedActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // A core failure is only logged; the listener and loop still start, and iterate is
            // skipped while no core exists.
            LinphoneManager.createAndStart();
        } catch (LinphoneCoreException e) {
            Log.e(TAG, "cannot start the SIP core: " + e.getMessage());
        }
        LinphoneManager.addListener(mCallListener);
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(mIterate, ITERATE_INTERVAL_MS);
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so after the system kills the process the service is recreated and onCreate
        // starts the core again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; other code reaches the service through instance().
        return null;
    }

    @Override
    public void onDestroy() {
        instance = null;
        mHandler.removeCallbacks(mIterate);
        LinphoneManager.removeListener(mCallListener);
        LinphoneManager.destroy();
        super.onDestroy();
    }
}
