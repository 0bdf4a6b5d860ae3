/*
 * Shows a loading screen for two seconds, then picks the next screen from saved state. It opens
 * the guide on first launch, the login screen when no phone or password is stored, and the main
 * screen otherwise. The saved values are copied into Common before the delayed choice reads them.
 */
package com.talsalia.ilfx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talsalia.ilfx.UI.activity.GuideActivity;
import com.talsalia.ilfx.UI.activity.login.LoginActivity;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.SPUtils;

public class MyLauncherActivity extends Activity {

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Missing keys fall back to empty strings and true, so a fresh install counts as a first
        // launch with no credentials.
        Common.myPhone = (String) SPUtils.get(this, "user_phone", "");
        Common.myPassword = (String) SPUtils.get(this, "user_psw", "");
        Common.is_first_launch = (boolean) SPUtils.get(this, "is_first_launch", true);
        SharedPreferences mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
        mPerferences.edit().putString("shenji", "1").commit();

        mHandler = new Handler();
        // Leaving this screen before the 2 s are up cancels the runnable (onDestroy).
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (Common.is_first_launch) {
                    Intent intent = new Intent(MyLauncherActivity.this, GuideActivity.class);
                    MyLauncherActivity.this.startActivity(intent);
                } else {
                    // Login is shown only when both values are empty; with just one of them
                    // stored, the main screen opens.
                    if (TextUtils.isEmpty(Common.myPhone) && TextUtils.isEmpty(Common.myPassword)) {
                        Intent intent = new Intent(MyLauncherActivity.this, LoginActivity.class);
                        MyLauncherActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyLauncherActivity.this, MainActivity.class);
                        MyLauncherActivity.this.startActivity(intent);
                    }
                }
                // Finishing removes the loading screen from the back stack.
                MyLauncherActivity.this.finish();
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

}
