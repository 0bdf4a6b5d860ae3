/*
 * Shows a member's commission figures as two tabs of four amounts and opens either a withdrawal
 * screen or a withdrawal history list. onCreate binds the views, copies the figures once from the
 * shared AccountFxInfo singleton in initData, and selects the first tab. onClick swaps the same
 * four TextViews between the first set of strings and the tcf_ set, and records the choice in
 * type, which picks the is_agent value the withdraw button sends to TestCodeActivity. onResume
 * repaints the four check icons from ColorManager for the current skin every time the screen comes
 * back.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalia.ilfx.MyApplication;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.bean.TaoCanInfo;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.skin.ColorManager;
import com.talsalia.ilfx.skin.ColorTextView;
import com.talsalia.ilfx.skin.ColorTextViewBC;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.MD5;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView account_balance;// 可提现余额
    private TextView account_total;// 提现总额
    private TextView account_tixianz;// 提现中
    private TextView account_tixian;// 已提现

    private TextView cash_info;
    /**
     * First-tab amounts copied from afi in initData, kept so that tapping tv1 can restore them
     * without reading afi again.
     */
    private String w_cash, z_cash, d_cash, y_cash;

    /**
     * Second-tab amounts; tv2 puts tcf_cash in account_balance, tcf_allcash in account_total,
     * tcf_cashing in account_tixianz and tcf_cashed in account_tixian.
     */
    private String tcf_cash, tcf_cashed, tcf_cashing, tcf_allcash;

    private ImageView mIvTitleLeft;
    private AccountFxInfo afi;
    UserConfig config;
    String agent_id;
    String code;
    /**
     * Four check images; their index order must match the order of the skin drawable arrays read
     * in onResume.
     */
    private ImageView[] commissionIcons;

    ColorTextView text1,text2;
    ColorTextViewBC v1,v2;

    LinearLayout ll;
    LinearLayout tv1, tv2;
    Button tv_account_cash;
    private ImageView account_icon;

    /**
     * Selected tab: 1 for the first set of amounts, 2 for the tcf_ set. Only onClick changes it,
     * and the withdraw button reads it.
     */
    int type = 1;

    RelativeLayout account_yt, account_dt;

    TaoCanInfo taninfo;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        afi = AccountFxInfo.instace();
        handler = new Handler();

        config=UserConfig.getInstance();
        agent_id= Common.getValueForPro(getResources().openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
        // The string joins phone, the constant and agent_id in that order before hashing; if
        // config.phone is null, Java string concatenation puts the text "null" into the hash
        // input.
        code= MD5.toMD5(config.phone + "YOUR_SIGN_SALT" + agent_id);

        ((TextView) findViewById(R.id.tv_title)).setText("会员佣金");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        ll = (LinearLayout) findViewById(R.id.ll);
        tv1 = (LinearLayout) findViewById(R.id.tv1);
        tv2 = (LinearLayout) findViewById(R.id.tv2);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);

        text1 = (ColorTextView) findViewById(R.id.text1);
        text2 = (ColorTextView) findViewById(R.id.text2);
        v1 = (ColorTextViewBC) findViewById(R.id.v1);
        v2 = (ColorTextViewBC) findViewById(R.id.v2);

        //选中图
        commissionIcons = new ImageView[4];
        // This order fixes which skin drawable each icon gets, because onResume assigns array
        // entry i to commissionIcons[i] for i from 0 to 3.
        commissionIcons[0] = (ImageView) findViewById(R.id.duih);
        commissionIcons[1] = (ImageView) findViewById(R.id.duih1);
        commissionIcons[2] = (ImageView) findViewById(R.id.duih3);
        commissionIcons[3] = (ImageView) findViewById(R.id.duih4);

        account_balance = (TextView) findViewById(R.id.account_balance);
        account_total = (TextView) findViewById(R.id.account_total);
        account_tixianz = (TextView) findViewById(R.id.account_tixianz);
        account_tixian = (TextView) findViewById(R.id.account_tixian);
        tv_account_cash = (Button) findViewById(R.id.tv_account_cash);
        account_icon = (ImageView) findViewById(R.id.account_icon);
        //体现里的
        account_yt = (RelativeLayout) findViewById(R.id.account_yt);
        account_dt = (RelativeLayout) findViewById(R.id.account_dt);
        tv_account_cash.setOnClickListener(this);
        account_yt.setOnClickListener(this);
        account_dt.setOnClickListener(this);

        // initData writes into the TextViews and ll, so it must run after they are bound above.
        initData();

        // Start on the first tab; every call in this class pairs a selected view with "0" and an
        // unselected one with "1".
        setColorTextViewEnabled(text1,true,"0");
        setColorTextViewEnabled(text2,false,"1");
        setColorTextViewBCEnabled(v1,true);
        setColorTextViewBCEnabled(v2,false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int skinType = MyApplication.mPreference.getSkinTuPianType();
        // Skin types 0, 1 and 2 choose hyyj1, hyyj2 and hyyj3; any other value leaves the icons as
        // they were. Each array must hold at least four entries, or the loop throws.
        if (skinType == 0) {

            int[]hyyj1= ColorManager.getInstance().hyyj1;
            for (int i = 0; i < 4; i++) {
                commissionIcons[i].setImageResource(hyyj1[i]);
            }

        } else if (skinType == 1) {
            int[]hyyj2= ColorManager.getInstance().hyyj2;
            for (int i = 0; i < 4; i++) {
                commissionIcons[i].setImageResource(hyyj2[i]);
            }
        } else if (skinType == 2) {
            int[]hyyj3= ColorManager.getInstance().hyyj3;
            for (int i = 0; i < 4; i++) {
                commissionIcons[i].setImageResource(hyyj3[i]);
            }
        }
    }

    @Override
    public void initView() {

    }

    private void setColorTextViewEnabled(ColorTextView textView, boolean isEnabled ,String num) {
        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled,num);
    }
    private void setColorTextViewBCEnabled(ColorTextViewBC textView, boolean isEnabled) {
        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled);
    }

    public void initData() {

        // The figures are read from afi only here, so later changes to afi do not show until the
        // activity is created again.
        w_cash = afi.w_cash;
        z_cash = afi.z_cash;
        d_cash = afi.d_cash;
        y_cash = afi.y_cash;

        tcf_cash = afi.tcf_cash;
        tcf_cashed = afi.tcf_cashed;
        tcf_cashing = afi.tcf_cashing;
        tcf_allcash = afi.tcf_allcash;

        account_balance.setText(w_cash);
        account_total.setText(z_cash);
        account_tixianz.setText(d_cash);
        account_tixian.setText(y_cash);
        // ll is made visible only in this branch; for a non-agent it keeps whatever visibility the
        // layout gives it.
        if (afi.isagent) {
            ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv1:
                setColorTextViewEnabled(text1,true,"0");
                setColorTextViewEnabled(text2,false,"1");

                setColorTextViewBCEnabled(v1,true);
                setColorTextViewBCEnabled(v2,false);
                account_balance.setText(w_cash);
                account_total.setText(z_cash);
                account_tixianz.setText(d_cash);
                account_tixian.setText(y_cash);

                // Remember the tab so the withdraw button sends isAgent1.
                type = 1;
                break;
            case R.id.tv2:
                setColorTextViewEnabled(text1,false,"1");
                setColorTextViewEnabled(text2,true,"0");

                setColorTextViewBCEnabled(v1,false);
                setColorTextViewBCEnabled(v2,true);

                account_balance.setText(tcf_cash);
                account_total.setText(tcf_allcash);
                account_tixianz.setText(tcf_cashing);
                account_tixian.setText(tcf_cashed);
                // With type 2 the withdraw button sends isAgent2 instead.
                type = 2;
                break;
            case R.id.tv_account_cash:
                // Both cases open the same screen and differ only in the is_agent extra; a type
                // other than 1 or 2 opens nothing.
                switch (type) {
                    case 1:
                        Intent intent = new Intent(this, TestCodeActivity.class);
                        intent.putExtra("is_agent", TestCodeActivity.isAgent1);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent i = new Intent(this, TestCodeActivity.class);
                        i.putExtra("is_agent", TestCodeActivity.isAgent2);
                        startActivity(i);
                        break;
                }

                break;
            case R.id.account_yt:
            case R.id.account_dt:
                // Both rows open the same list screen; load_type tells it which list to load,
                // CASH_YT for account_yt and CASH_DT for account_dt.
                startActivity(new Intent(this, CashListActivity.class).putExtra("load_type",
                        v.getId() == R.id.account_yt ? CashListActivity.CASH_YT : CashListActivity.CASH_DT));
                break;
        }
    }

}
