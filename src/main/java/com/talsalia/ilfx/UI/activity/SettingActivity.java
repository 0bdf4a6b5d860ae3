/*
 * Lists the account and app settings and routes each tapped row to its own screen, dialog or
 * action. logOut clears the stored login values, opens the launcher screen and finishes both
 * MainActivity and this screen. recommend_friend opens an SMS compose screen with a recommendation
 * text.
 */
package com.talsalia.ilfx.UI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.MyLauncherActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.aboutus.AboutUsActivity;
import com.talsalia.ilfx.UI.activity.aboutus.HeipActivity;
import com.talsalia.ilfx.UI.activity.changsepsw.ChangePswActivity;
import com.talsalia.ilfx.UI.activity.huanhao.HuanHaoActivity;
import com.talsalia.ilfx.UI.activity.yijianfankui.YiJianActivity;
import com.talsalia.ilfx.UI.view.ServiceHotLineDialogFragment;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.tools.SPUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mIvTitleLeft;
    TextView mIvTitleRight2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("拨打设置");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        mIvTitleRight2 = (TextView) findViewById(R.id.iv_title_right2);
        mIvTitleRight2.setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.tv_recommend_friend).setOnClickListener(this);
        findViewById(R.id.tv_dial_setting).setOnClickListener(this);
        findViewById(R.id.tv_change_psw).setOnClickListener(this);
        findViewById(R.id.tv_switch_account).setOnClickListener(this);
        findViewById(R.id.tv_service_phone).setOnClickListener(this);
        findViewById(R.id.tv_update).setOnClickListener(this);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.tv_yuyin).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.tv_yijian).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each clickable view id from initView maps to one case; ids with no case are ignored.
        switch (view.getId()){
            //返回
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_help:// 帮助
                startActivity(new Intent(this, HeipActivity.class));
                break;
            case R.id.tv_recommend_friend:
                recommend_friend();
                break;
                //拨号设置
            case R.id.tv_dial_setting:
                startActivity(new Intent(this,CallSetActivity.class));
                break;
            case R.id.tv_change_psw:
              startActivity(new Intent(this, ChangePswActivity.class));
                break;
            case R.id.tv_yuyin:
                startActivity(new Intent(this, YuYinActivity.class));
                break;
            case R.id.tv_switch_account:
                startActivity(new Intent(this, HuanHaoActivity.class));
                break;
            case R.id.tv_yijian:
                startActivity(new Intent(this, YiJianActivity.class));
                break;
            case R.id.tv_service_phone:
                // The hotline dialog is a fresh fragment each time, shown through the support
                // fragment manager.
                ServiceHotLineDialogFragment sdf=new ServiceHotLineDialogFragment();
                sdf.show(getSupportFragmentManager(),"ServiceHotLineDialogFragment");
                break;
            case R.id.tv_about_us:
                startActivity(new Intent(SettingActivity.this,AboutUsActivity.class));
                break;
            case R.id.btn_logout:
                logOut();
                break;
        }
    }

    /**
     * The phone, password and uid entries are overwritten with empty strings rather than removed.
     * The launcher is started before MainActivity and this screen finish. MainActivity is finished
     * only if its static instance is not null.
     */
    private void logOut() {
        SPUtils.put(this, "user_phone", "");
        SPUtils.put(this, "user_psw", "");
        SPUtils.put(this, "user_uid", "");
        startActivity(new Intent(this, MyLauncherActivity.class));
        MainActivity instance = MainActivity.getInstance();
        if (instance != null) {
            instance.exit();
            instance.finish();
        }
        finish();
    }

/**
 * Builds an ACTION_VIEW intent with the SMS MIME type and an sms_body extra. The body is the
 * recommendation string resource with a download link appended.
 */
private void recommend_friend(){
    // 产生一个短信intent
    String smsContent = getResources().getString(
            R.string.recharge_recommand_msg);
    smsContent += "https://app.example/download/";
    Intent it = new Intent(Intent.ACTION_VIEW);
    // 添加短信内容
    it.putExtra("sms_body", smsContent);
    // 设置短信的MIME类型
    it.setType("vnd.android-dir/mms-sms");
    startActivity(it);
}

    /**
     * Back only finishes this screen, whatever the default handling would do.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
