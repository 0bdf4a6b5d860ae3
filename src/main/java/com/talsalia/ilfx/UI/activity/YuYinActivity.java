/*
 * Two toggle buttons act as one choice between voice assistant modes 1 and 2, and the choice is
 * stored through ConfigManager. initView must run before initData, because initData checks a
 * toggle and that toggle's listener is already registered. Checking one toggle unchecks the other
 * and locks the checked one, so it cannot be switched off directly.
 */
package com.talsalia.ilfx.UI.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.linpone.ConfigManager;

public class YuYinActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private ImageView back_btn;
    private ToggleButton checked_1, checked_2;
    private SharedPreferences share;
    private SharedPreferences.Editor editor;
    /**
     * The current mode: 0 until a mode is loaded or chosen, then 1 or 2. onCheckedChanged writes
     * it to ConfigManager.
     */
    private int type = 0;
    private int id = 0;
    private ConfigManager configManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuyinset);
        share = PreferenceManager.getDefaultSharedPreferences(this);
        editor = share.edit();
        initView();
        initData();
    }

    private void initData() {
        configManager = new ConfigManager(getApplicationContext());
        // A stored mode of 1 or 2 checks its toggle, which fires onCheckedChanged and saves the
        // same mode back. Any other value leaves both toggles unchecked and type at 0.
        int yuYinMode = configManager.getYuYinMode();
        switch (yuYinMode) {
            case 1:
                type = 1;
                checked_1.setChecked(true);
                id = R.id.checked_1;
                break;
            case 2:
                type = 2;
                checked_2.setChecked(true);
                id = R.id.checked_2;
                break;
        }
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("语音助手");
        back_btn = (ImageView) findViewById(R.id.iv_title_left);
        back_btn.setImageResource(R.drawable.icon_back);
        back_btn.setOnClickListener(this);
        checked_1 = (ToggleButton) findViewById(R.id.checked_1);
        checked_2 = (ToggleButton) findViewById(R.id.checked_2);
        checked_1.setOnCheckedChangeListener(this);
        checked_2.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For example, checking toggle 1 while toggle 2 is on: both are unlocked, toggle 1 is
        // locked, and unchecking toggle 2 re-enters this method with isChecked false, which saves
        // the old type. Type then becomes 1 and is saved again, so 1 ends up stored.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.checked_1:
                    cleanClickable();
                    checked_1.setClickable(false);
                    checked_2.setChecked(false);
                    type = 1;
                    id = R.id.checked_1;
                    break;
                case R.id.checked_2:
                    cleanClickable();
                    checked_1.setChecked(false);
                    checked_2.setClickable(false);
                    type = 2;
                    id = R.id.checked_2;
                    break;

                default:
                    break;
            }
        }
        // Runs on every change, including unchecks, and saves whatever type holds at that moment.
        configManager.setYuYinMode(type);
    }

    /**
     * Unlocks both toggles before the checked one is locked again, so the other toggle never stays
     * unclickable.
     */
    public void cleanClickable() {
        checked_1.setClickable(true);
        checked_2.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }
}
