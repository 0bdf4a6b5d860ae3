/*
 * Shows the account's balance, valid date and package fields, and links on to the recharge,
 * recharge-record and call-bill screens. onCreate builds the views and then starts a
 * PresenterQueryBalance request, passing this activity as both context and IView. The result comes
 * back through setListData, which fills the four text views in a fixed order. setData and
 * setListData2 belong to IView and do nothing here.
 */
package com.talsalia.ilfx.UI.activity.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.chogzhi.chongzjActivity;
import com.talsalia.ilfx.UI.activity.dial.HuJiaoActivity;
import com.talsalia.ilfx.UI.activity.recharge.RechargeAcitivity;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.imp.IView;
import com.talsalia.ilfx.presenter.PresenterQueryBalance;
import com.talsalia.ilfx.tools.TUtlis;

import java.util.ArrayList;

/**
 * Balance, validity and package of the account (GETUSER through PresenterQueryBalance), with the
 * way on to recharge, recharge records and call bills.
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener, IView {
    private TextView mTvBalance;
    private TextView mTvValidDate;
    private TextView mTvPackage;
    private TextView mTvPackageExp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initView();
        // Sent once per creation. Nothing in this class repeats the request, so coming back from
        // recharge does not refresh the figures.
        new PresenterQueryBalance(this, this).requestEvent();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("余额查询");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mTvValidDate = (TextView) findViewById(R.id.tv_valid_date);
        mTvPackage = (TextView) findViewById(R.id.tv_package);
        mTvPackageExp = (TextView) findViewById(R.id.tv_package_exp);
        findViewById(R.id.btn_balance_recharge).setOnClickListener(this);
        findViewById(R.id.btn_recharge_record).setOnClickListener(this);
        findViewById(R.id.btn_call_bill).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_balance_recharge:
                // Each button opens a screen on top of this one, so back returns here.
                startActivity(new Intent(this, RechargeAcitivity.class));
                break;
            case R.id.btn_recharge_record:
                startActivity(new Intent(this, chongzjActivity.class));
                break;
            case R.id.btn_call_bill:
                startActivity(new Intent(this, HuJiaoActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void setData(String str) {

    }

    /**
     * list: null on a network error; empty when the server refused (QueryBalanceMode has shown
     * why); else balance, valid_date, package.setmeal, package.exp_time.
     */
    @Override
    public void setListData(String msg, ArrayList list) {
        if (list == null) {
            TUtlis.showToast(this, "网络异常,请稍后重试");
            return;
        }
        // A short or empty list leaves the views with their layout text. With fewer than four
        // entries, the reads below would throw IndexOutOfBoundsException.
        if (list.size() < 4) {
            return;
        }
        // Concatenating with "" turns any element into text; a null element shows as "null".
        mTvBalance.setText("" + list.get(0));
        mTvValidDate.setText("" + list.get(1));
        mTvPackage.setText("" + list.get(2));
        mTvPackageExp.setText("" + list.get(3));
    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }
}
