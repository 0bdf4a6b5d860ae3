/*
 * Lets the user pick one of three dial modes with toggle buttons that behave like a radio group,
 * and turn a separate display option on or off. The current mode is read from ConfigManager and
 * shown when the screen opens. Every checked-state change of the three mode toggles writes type
 * back through setDialMode. The fourth toggle is independent and is stored as a boolean in the
 * default shared preferences.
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

public class CallSetActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ToggleButton checked_1;
    private ToggleButton checked_2;
    private ToggleButton checked_3;
    private ToggleButton checked_4;
    private ImageView back_btn;
    /**
     * Dial-mode code sent to ConfigManager: 1, 2 or 4, matching checked_1, checked_2 and
     * checked_3.
     */
    private int type = 0;
    private int id = 0;
    private ConfigManager configManager;

    private SharedPreferences share;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callset);
        share = PreferenceManager.getDefaultSharedPreferences(CallSetActivity.this);
        editor = share.edit();
        initView();
        initData();
    }

    private void initData() {
        // configManager must be set before the toggles are checked below, because setChecked fires
        // onCheckedChanged, which calls setDialMode on it.
        configManager = new ConfigManager(getApplicationContext());
        switch (configManager.getDialMode()) {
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
            // Any stored mode other than 1 or 2 selects the third toggle. For example, a stored 0
            // becomes type 4, and if the toggle changes state, the listener then saves 4.
            default:
                type = 4;
                checked_3.setChecked(true);
                id = R.id.checked_3;
                break;
        }
    }


    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("拨打设置");
        back_btn = (ImageView) findViewById(R.id.iv_title_left);
        back_btn.setImageResource(R.drawable.icon_back);
        back_btn.setOnClickListener(this);
        checked_1 = (ToggleButton) findViewById(R.id.checked_1);
        checked_2 = (ToggleButton) findViewById(R.id.checked_2);
        checked_3 = (ToggleButton) findViewById(R.id.checked_3);
        checked_4 = (ToggleButton) findViewById(R.id.checked_4);
        checked_1.setOnCheckedChangeListener(this);
        checked_2.setOnCheckedChangeListener(this);
        checked_3.setOnCheckedChangeListener(this);

        checked_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean(getString(R.string.pref_show_num_calltype),isChecked);
                editor.commit();
            }
        });

        // The listener is attached first, so restoring the saved value commits it again whenever
        // that changes the toggle's state. An absent key defaults to on.
        checked_4.setChecked(share.getBoolean(getString(R.string.pref_show_num_calltype),true));

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a toggle skips the switch but still saves the current type below.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.checked_1:
                    cleanClickable();
                    // The selected toggle is made unclickable, so a tap cannot leave no mode
                    // selected; cleanClickable first re-enables all three.
                    checked_1.setClickable(false);
                    // Unchecking the other toggles re-enters this method with isChecked false,
                    // which saves the old type. The assignment after them makes the final
                    // setDialMode of this outer call store 1.
                    checked_2.setChecked(false);
                    checked_3.setChecked(false);
                    type = 1;
                    id = R.id.checked_1;
                    break;
                case R.id.checked_2:
                    cleanClickable();
                    checked_1.setChecked(false);
                    checked_2.setClickable(false);
                    checked_3.setChecked(false);
                    type = 2;
                    id = R.id.checked_2;
                    break;
                case R.id.checked_3:
                    cleanClickable();
                    checked_1.setChecked(false);
                    checked_2.setChecked(false);
                    checked_3.setClickable(false);
                    type = 4;
                    id = R.id.checked_3;
                    break;
            }
        }
        this.configManager.setDialMode(type);
    }

    public void cleanClickable() {
        checked_1.setClickable(true);
        checked_2.setClickable(true);
        checked_3.setClickable(true);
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
