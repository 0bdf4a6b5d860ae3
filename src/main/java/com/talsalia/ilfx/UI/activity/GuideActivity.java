/*
 * Walks a first-run user through the PAGES texts one at a time on one text view and one button,
 * then moves on to login or the main screen. onCreate binds the views and shows page 0. Each click
 * either advances mPage and redraws, or, on the last page, calls leaveGuide. leaveGuide clears the
 * first-launch flag, picks the next screen from the stored credentials and finishes.
 */
package com.talsalia.ilfx.UI.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.login.LoginActivity;
import com.talsalia.ilfx.tools.SPUtils;

/**
 * First-run guide: two pages, then the app goes on as MyLauncherActivity does.
 * Leaving it stores "is_first_launch" = false (a Boolean, the launcher casts it to boolean).
 */
public class GuideActivity extends Activity implements View.OnClickListener {

    private static final String[] PAGES = {"欢迎使用", "回拨、直拨，随时随地拨打电话"};
    /**
     * Index into PAGES. Only onClick advances it, and it stops at PAGES.length - 1, so showPage
     * never reads past the array.
     */
    private int mPage = 0;
    private TextView mTvGuide;
    private Button mBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mTvGuide = (TextView) findViewById(R.id.tv_guide);
        mBtnNext = (Button) findViewById(R.id.btn_guide_next);
        mBtnNext.setOnClickListener(this);
        showPage();
    }

    private void showPage() {
        mTvGuide.setText(PAGES[mPage]);
        // With two pages, page 0 shows the "next" label and page 1 shows the final "try it now"
        // label.
        mBtnNext.setText(mPage < PAGES.length - 1 ? "下一步" : "立即体验");
    }

    @Override
    public void onClick(View view) {
        if (mPage < PAGES.length - 1) {
            mPage++;
            showPage();
        } else {
            leaveGuide();
        }
    }

    private void leaveGuide() {
        // Stored before navigating, so once the user has left the guide the flag is already false.
        SPUtils.put(this, "is_first_launch", false);
        String phone = (String) SPUtils.get(this, "user_phone", "");
        String psw = (String) SPUtils.get(this, "user_psw", "");
        // Same rule as MyLauncherActivity: login only when neither phone nor password is stored.
        Intent intent;
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(psw)) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing removes the guide from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
