/*
 * Shows the user's saved payout accounts (a bank card, an alipay account and a wechat account) and
 * opens the screens that add or edit them. loadHttp fetches the accounts through
 * AppActionImpl.GetFxUserBank, copies each present entry into the AccountFxInfo object held in
 * afi, then posts message 0 to handler, which fills and reveals the matching row. onClick reads
 * the same afi fields back and passes them as extras to BankAndAlipayActivity, so the rows and the
 * edit screens see what the last response wrote. The fetch runs in onCreate and again in each
 * onResume.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BankManagerActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back, rl_alipay_info, rl_wechat_info, rl_bank_info;
	private RelativeLayout rl_add;
	private TextView tv_main_title;

    ImageView mIvTitleLeft,mIvTitleRight;

	/**
	 * Object from AccountFxInfo.instace(). The fetch writes its bank_, alipay_ and wechat_ fields,
	 * and both the handler and onClick read them.
	 */
	private AccountFxInfo afi;
	private TextView  tv_bank_name,tv_bank_num,tv_alipay_num,tv_wechat_num,tv_alipay_name,tv_wechat_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_manager);
		afi=AccountFxInfo.instace();

		((TextView)findViewById(R.id.tv_title)).setText("账号列表");
		mIvTitleLeft=(ImageView)findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		mIvTitleRight=(ImageView)findViewById(R.id.iv_title_right);
		mIvTitleRight.setImageResource(R.drawable.icon_add_contact);
		mIvTitleRight.setOnClickListener(this);

		rl_bank_info = (RelativeLayout) findViewById(R.id.rl_bank_info);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_num=(TextView)findViewById(R.id.tv_bank_num);
		rl_alipay_info = (RelativeLayout) findViewById(R.id.rl_alipay_info);
		tv_alipay_num=(TextView)findViewById(R.id.tv_alipay_num);
		rl_wechat_info = (RelativeLayout) findViewById(R.id.rl_wechat_info);
		tv_wechat_num=(TextView) findViewById(R.id.tv_wechat_num);

		tv_alipay_name=(TextView) findViewById(R.id.tv_alipay_name);
		tv_wechat_name=(TextView) findViewById(R.id.tv_wechat_name);

		rl_bank_info.setOnClickListener(this);
		rl_alipay_info.setOnClickListener(this);
		rl_wechat_info.setOnClickListener(this);
		loadHttp();
	}

	@Override
	public void initView() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns to the front, so an account added or edited in
		// BankChooseActivity or BankAndAlipayActivity appears on return. On first launch this runs
		// right after the call in onCreate.
		loadHttp();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.iv_title_left:
            finish();
            break;
		// Opens BankChooseActivity with no extras, to pick which kind of account to add.
		case R.id.iv_title_right:
			Intent  chooseIntent = new Intent(BankManagerActivity.this, BankChooseActivity.class);
			startActivity(chooseIntent);
			break;
			
		
		// Each row opens BankAndAlipayActivity with a type constant plus the current name and
		// number from afi. Only the bank row also sends bank_type, which comes from card_type in
		// the response.
		case R.id.rl_bank_info:
			Intent  bankIntent = new Intent(BankManagerActivity.this, BankAndAlipayActivity.class);
			bankIntent.putExtra("type", BankChooseActivity.CHOOSE_TYPE_BANK);
			bankIntent.putExtra("name", afi.bank_name);
			bankIntent.putExtra("num", afi.bank_num);
			bankIntent.putExtra("bank_type", afi.bank_type);
			startActivity(bankIntent);
			break;
		case R.id.rl_alipay_info:
			Intent  alipayIntent = new Intent(BankManagerActivity.this, BankAndAlipayActivity.class);
			alipayIntent.putExtra("type", BankChooseActivity.CHOOSE_TYPE_ALIPAY);
			alipayIntent.putExtra("name", afi.alipay_name);
			alipayIntent.putExtra("num", afi.alipay_num);
			startActivity(alipayIntent);
			break;
		case R.id.rl_wechat_info:
			Intent  wechatIntent = new Intent(BankManagerActivity.this, BankAndAlipayActivity.class);
			wechatIntent.putExtra("type", BankChooseActivity.CHOOSE_TYPE_WECHAT);
			wechatIntent.putExtra("name", afi.wechat_name);
			wechatIntent.putExtra("num", afi.wechat_num);
			startActivity(wechatIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the thread that builds the activity, so view updates run there. A row is shown
	 * only when its name is not null according to Util.isNull. Nothing here hides a row again, so
	 * a row shown once stays visible until the activity ends.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (!Util.isNull(afi.bank_name)) {
					rl_bank_info.setVisibility(View.VISIBLE);
					tv_bank_name.setText(afi.bank_name);
					tv_bank_num.setText(afi.bank_num);
				}
				if (!Util.isNull(afi.alipay_name)) {
					rl_alipay_info.setVisibility(View.VISIBLE);
					tv_alipay_name.setText(afi.alipay_name);
					tv_alipay_num.setText(afi.alipay_num);
				}
				if (!Util.isNull(afi.wechat_name)) {
					rl_wechat_info.setVisibility(View.VISIBLE);
					tv_wechat_name.setText(afi.wechat_name);
					tv_wechat_num.setText(afi.wechat_num);
				}
			}

		}

	};
	
	/**
	 * Each call creates a new AppActionImpl and sends one request. Errors are only logged, which
	 * leaves afi and the views as they were.
	 */
	public void loadHttp(){
		AppActionImpl aai=new AppActionImpl(getApplicationContext());
		aai.GetFxUserBank(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
					
					try {
								// Only code 1 updates afi. Any other code still reaches the
								// refresh message below, which then shows the old values.
								if (response.getInt("code") == 1) {
									JSONObject data=response.getJSONObject("data");
									// An entry whose string form is at most one character long
									// counts as absent and keeps the previous afi values. A longer
									// entry must be a JSON object with name and acctnum, plus
									// card_type for the card, or getJSONObject or getString
									// throws.
									if (data.get("card").toString().length()>1) {
                                        JSONObject card=data.getJSONObject("card");
                                        afi.bank_name=card.getString("name");
                                        afi.bank_num=card.getString("acctnum");
                                        afi.bank_type=card.getString("card_type");
									}
									if (data.get("zfb").toString().length()>1) {
                                        JSONObject zfb=data.getJSONObject("zfb");
                                        afi.alipay_name=zfb.getString("name");
                                        afi.alipay_num=zfb.getString("acctnum");
									}
									if (data.get("wx").toString().length()>1) {
                                        JSONObject wx=data.getJSONObject("wx");
                                        afi.wechat_name=wx.getString("name");
                                        afi.wechat_num=wx.getString("acctnum");
									}
								}
								
					} catch (JSONException e) {
						// A parse failure stops at the first bad entry, and fields already copied
						// stay written.
						e.printStackTrace();
					}
					// Sent after the try block so the rows refresh even when the code was not 1 or
					// parsing failed.
					handler.sendEmptyMessage(0);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("erorr",  error.toString());
			}
		});
	}

}
