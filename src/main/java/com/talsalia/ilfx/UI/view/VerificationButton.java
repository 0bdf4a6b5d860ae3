/*
 * Puts a fresh random code into shared preferences, passes it with the phone number to
 * AppActionImpl.VerifyCode, and then, without waiting for the reply, disables the button and runs
 * a countdown that ticks every second. The Volley callbacks only show toasts and do not touch the
 * button, so the countdown runs whether or not sending worked. mTimer and mNormalText are shared
 * by startCountdown, stopCountdown and reset, and reset puts back the label saved before the first
 * countdown.
 */
package com.talsalia.ilfx.UI.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.tools.SPUtils;

import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * "Get SMS code" button. startCountdown makes a 6-digit code, keeps it under SPUtils
 * "verification_code" for the screen to compare, asks the server to text it (SENDMSG) and
 * disables itself for 60 seconds, showing the seconds left.
 */
public class VerificationButton extends Button {

    private static final long COUNTDOWN_MILLIS = 60 * 1000;

    private CountDownTimer mTimer;
    private CharSequence mNormalText;
    private static final SecureRandom RANDOM = new SecureRandom();

    public VerificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountdown(final Context context, String phone) {
        String vCode = makeCode();
        // Stored before the request goes out, replacing any earlier code, so it is kept even if
        // sending fails.
        SPUtils.put(context, "verification_code", vCode);

        AppActionImpl appAction = new AppActionImpl(context);
        appAction.VerifyCode(phone, vCode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                String msg = jsonObject.optString("msg");
                // A code of 1 counts as sent; an empty server msg falls back to the built-in text.
                if (jsonObject.optInt("code") == 1) {
                    Toast.makeText(context, TextUtils.isEmpty(msg) ? "验证码已发送" : msg,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, TextUtils.isEmpty(msg) ? "验证码发送失败" : msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, "验证码发送失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

        // A repeated call replaces the running timer, so two timers do not both write the label.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Captured only once, so a restart during a countdown does not save the countdown label as
        // the normal text.
        if (mNormalText == null) {
            mNormalText = getText();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 45,300 ms left shows as 45.
                setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        mTimer.start();
    }

    /**
     * Does nothing before the first countdown; after one has run, it still cancels it, restores
     * the label and enables the button.
     */
    public void stopCountdown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            reset();
        }
    }

    private void reset() {
        if (mNormalText != null) {
            setText(mNormalText);
        }
        setEnabled(true);
    }

    /**
     * Each of the six digits is drawn independently from 0 to 9, and leading zeros stay, e.g.
     * "042917".
     */
    private static String makeCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
