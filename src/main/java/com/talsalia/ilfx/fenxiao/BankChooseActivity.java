/*
 * Menu screen that opens BankAndAlipayActivity for one of three account kinds, passing the chosen
 * kind as the integer type extra.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;

/**
 * 选择支付宝,微信,银行卡绑定界面
 */
public class BankChooseActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * These values travel as the type extra and are matched by BankAndAlipayActivity's switch. The
	 * form also sends them to the server as text, so changing a value changes what is submitted.
	 */
	public static final int CHOOSE_TYPE_ALIPAY=1;
	public static final int CHOOSE_TYPE_WECHAT=2;
	public static final int CHOOSE_TYPE_BANK=3;
	ImageView mIvTitleLeft;
	private RelativeLayout rl_back;
	private TextView tv_main_title;
	private RelativeLayout rl_choose_alipay;
	private RelativeLayout rl_choose_wechat;
	private RelativeLayout rl_choose_bank;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_choose);
		TextView tvTitle=(TextView) findViewById(R.id.tv_title);
		tvTitle.setText("添加绑定账号");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		rl_choose_bank=(RelativeLayout) findViewById(R.id.rl_choose_bank);
		rl_choose_alipay=(RelativeLayout) findViewById(R.id.rl_choose_alipay);
		rl_choose_wechat=(RelativeLayout) findViewById(R.id.rl_choose_wechat);
		rl_choose_bank.setOnClickListener(this);
		rl_choose_alipay.setOnClickListener(this);
		rl_choose_wechat.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The intent is built on every click, including the back button, but is started only for
		// the three rows. Only type is added, so the form opens without name, num or bank_type
		// extras and its fields start unfilled.
		Intent intent=new Intent(this,BankAndAlipayActivity.class);
		switch (v.getId()) {
		case R.id.iv_title_left:
			this.finish();
			break;
		case R.id.rl_choose_bank:
			intent.putExtra("type",CHOOSE_TYPE_BANK);
			startActivity(intent);
			break;
		case R.id.rl_choose_alipay:
			intent.putExtra("type",CHOOSE_TYPE_ALIPAY);
			startActivity(intent);
			break;
		case R.id.rl_choose_wechat:
			intent.putExtra("type",CHOOSE_TYPE_WECHAT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void initView() {
		
	}

}
