package com.talsalia.ilfx.UI.activity.huanhao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.login.LoginActivity;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.tools.SPUtils;

/**
 * Switch account: shows the current account; the button clears the stored account (as
 * SettingActivity.logOut does) and opens LoginActivity in place of the whole task.
 */
public class HuanHaoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huan_hao);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("切换账号");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_current_phone)).setText((String) SPUtils.get(this, "user_phone", ""));
        findViewById(R.id.btn_switch_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_switch_account:
                SPUtils.put(this, "user_phone", "");
                SPUtils.put(this, "user_psw", "");
                SPUtils.put(this, "user_uid", "");
                Intent intent = new Intent(this, LoginActivity.class);
                // The screens of the old account (main tabs, settings) go away with the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
