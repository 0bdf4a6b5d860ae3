/*
 * Lets the user withdraw a whole-number amount from one of three balances, chosen by the is_agent
 * extra stored in cash_type. initData shows the chosen balance from afi. onClick validates the
 * amount and the chosen payout account kind, then dispatches to the request method that matches
 * cash_type. Balance 1 goes through AppActionImpl.ApplyCash, while balances 2 and 3 post form
 * fields with OkHttpUtils. Each success path toasts the server message, asks MainActivity.mHandler
 * to refresh account info and closes the screen. withdrawAmount and type are set in onClick and
 * read by the request methods, so the request methods depend on that step having run first.
 */
package com.talsalia.ilfx.fenxiao;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.view.VerificationButton;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.bean.JRegBean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class CashActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private TextView tv_cash_num;
	VerificationButton tv_cash_key;
	Button tv_cash_commit;
	private CheckBox cb_alipay, cb_bank, cb_wechat;

    ImageView mIvTitleLeft;

	private EditText et_cash_num, et_cash_key;
	private TextView tx;

	/**
	 * Whole units parsed from et_cash_num in onClick, then sent as the money parameter.
	 */
	private int withdrawAmount = 0;
	/**
	 * Balance for the selected cash_type, parsed from an afi string in initData. It stays null
	 * when cash_type is not 1, 2 or 3.
	 */
	private Float cash;
	private AccountFxInfo afi;
	/**
	 * Payout account kind sent as paytype. It starts at 1 and is replaced by a BankChooseActivity
	 * constant on commit.
	 */
	private int type = 1;

	private int cash_type=0;//1从分销帐户提现，2从套餐佣金账户提现，3从合伙人账户提现
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash);
		afi = AccountFxInfo.instace();
		// A missing extra gives 0, which matches no case in initData or on commit.
		cash_type=this.getIntent().getIntExtra("is_agent", 0);

		((TextView)findViewById(R.id.tv_title)).setText("兑现");
		mIvTitleLeft=(ImageView)findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);

		tv_cash_commit = (Button) findViewById(R.id.tv_cash_commit);
		tv_cash_num = (TextView) findViewById(R.id.tv_cash_num);
		tv_cash_key = (VerificationButton) findViewById(R.id.tv_cash_key);
		tx = (TextView) findViewById(R.id.tx);

		et_cash_num = (EditText) findViewById(R.id.et_cash_num);
		et_cash_key = (EditText) findViewById(R.id.et_cash_key);

		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_bank = (CheckBox) findViewById(R.id.cb_bank);
		cb_wechat = (CheckBox) findViewById(R.id.cb_wechat);

		tv_cash_key.setOnClickListener(this);
		tv_cash_commit.setOnClickListener(this);
		cb_alipay.setOnClickListener(this);
		cb_bank.setOnClickListener(this);
		cb_wechat.setOnClickListener(this);

		initData();
	}

	/**
	 * Picks the balance string from afi by cash_type. Only type 1 changes the hint and the
	 * explanation text, and only when afi.min_price is not the string "0"; otherwise the layout's
	 * own text stays.
	 */
	public void initData() {
		switch (cash_type) {
		case 1:
			cash = Float.valueOf(afi.w_cash);
			if (!afi.min_price.equals("0")) {

				et_cash_num.setHint("最低提现金额为" + afi.min_price + "元");
				tx.setText("提现说明：\n欢迎使用本公司最新产品易起赚，本软件最低提现金额为"
						+ afi.min_price + "元，提现到账时间为两个工作日之内，感谢您的使用！");
			}
			break;
		case 2:
		cash = Float.valueOf(afi.tcf_cash);
		break;
		case 3:
			cash = Float.valueOf(afi.h_cash);
			break;
		default:
			break;
		}
		// For cash_type 0, cash is null, and string concatenation prints it as null.
		tv_cash_num.setText("当前用户余额：" + cash + "元");
	}

    @Override
    public void initView() {

    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.iv_title_left:
            finish();
            break;
		case R.id.tv_cash_key:
			String phone = UserConfig.getInstance().phone;
			// The code is requested only for an 11-character phone from UserConfig. Any other
			// length makes the tap do nothing.
			if (phone.length() == 11) {
				tv_cash_key.startCountdown(this, phone);

			}
			break;
		// The three boxes act as one choice: a tap checks the tapped box and clears the others, so
		// tapping a checked box cannot uncheck it.
		case R.id.cb_alipay:
			cb_alipay.setChecked(true);
			cb_bank.setChecked(false);
			cb_wechat.setChecked(false);

			break;
		case R.id.cb_wechat:
			cb_alipay.setChecked(false);
			cb_bank.setChecked(false);
			cb_wechat.setChecked(true);
			break;
		case R.id.cb_bank:
			cb_alipay.setChecked(false);
			cb_bank.setChecked(true);
			cb_wechat.setChecked(false);
			break;
		case R.id.tv_cash_commit:
			et_cash_key.getText().toString().trim();
			String str_cash = et_cash_num.getText().toString().trim();

			// Checks run in this order: empty, below minimum, above balance, no account kind, no
			// network. Each failing check stops with a toast.
			if (Util.isNull(str_cash)) {
				Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			withdrawAmount = Integer.valueOf(str_cash);
			// afi.min_price is compared as an int. For example, with a minimum of 10, an input of
			// 9 is rejected and 10 passes.
			if (withdrawAmount < Integer.valueOf(afi.min_price).intValue()) {
				Toast.makeText(this, "最低提现金额为" + afi.min_price + "元", Toast.LENGTH_SHORT).show();
				break;
			}
			// The int is widened to float and compared with cash. With a balance of 50.5, an input
			// of 50 passes and 51 is rejected.
			if (withdrawAmount > cash) {
				Toast.makeText(this, "可提现余额不足", Toast.LENGTH_SHORT).show();
				break;
			}
				if (!cb_alipay.isChecked() && !cb_bank.isChecked()
						&& !cb_wechat.isChecked()) {
					Toast.makeText(this, "请选择一个提现账户", Toast.LENGTH_SHORT)
							.show();

					break;
				} else {
					// The order only matters if several boxes are checked; the click handling
					// above checks one box and clears the others.
					if (cb_alipay.isChecked()) {
						type = BankChooseActivity.CHOOSE_TYPE_ALIPAY;
					} else if (cb_bank.isChecked()) {
						type = BankChooseActivity.CHOOSE_TYPE_BANK;
					} else if (cb_wechat.isChecked()) {
						type = BankChooseActivity.CHOOSE_TYPE_WECHAT;
					}

					if (!NetWorkUtils.isNetWorkAvailable(CashActivity.this)) {
						TUtlis.showShort(this,"网络连接失败,请检查你的网络设置!");
					}else {
                        // cash_type decides which request is sent, and values other than 1 to 3
                        // send nothing.
                        switch (cash_type) {
                            case 1:
								loadApplyCashHttp();
                                break;
                            case 2:
								loadTaoCanCashHttp();
                                break;
                            case 3:
								loadPartnerCashHttp();
                                break;
                            default:
                                break;
                        }
					}
				}
		default:
			break;
		}

	}

	/**
	 * Sends the amount, type and typed code as strings through AppActionImpl. A null JRegBean from
	 * the parse shows nothing. On code 1 it posts FLASH_ACCOUNT_INFO with no payload to
	 * MainActivity.mHandler before finish, so the account figures there reload. A network error is
	 * only logged, with no toast.
	 */
	public void loadApplyCashHttp() {

		AppActionImpl aai = new AppActionImpl(getApplicationContext());

		aai.ApplyCash(withdrawAmount + "", type + "", et_cash_key.getText().toString().trim(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				JRegBean jrb=GsonUtils.getPerson(response, JRegBean.class);
				if(jrb!=null){
					Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT)
					.show();
					if (jrb.getCode() == 1) {
						MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(MainActivity.FLASH_ACCOUNT_INFO, null));
						finish();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("erorr", error.toString());
			}
		});

	}

	/**
	 * Posts a form with action FX_TCF_TIXIAN and the login fields phone, code and agent_id taken
	 * from a fresh AppActionImpl, and the log line masks the phone. The response handling matches
	 * loadApplyCashHttp, but a failed call shows a toast instead of only logging.
	 */
	private void loadTaoCanCashHttp() {

		AppActionImpl aai = new AppActionImpl(getApplicationContext());

		LogUtils.e("套餐佣金申请提现:" + "https://biz.appserver.example/icallApi.php?"+"action=FX_TCF_TIXIAN&phone=***&agent_id="
				+ aai.agent_id + "&paytype=" + type + "&money" + withdrawAmount);
		OkHttpUtils.post().url("https://biz.appserver.example/icallApi.php")
				.addParams("action", "FX_TCF_TIXIAN")
				.addParams("phone", aai.phone).addParams("code", aai.code)
				.addParams("agent_id", aai.agent_id)
				.addParams("paytype", type + "")
				.addParams("money", withdrawAmount + "")
				.addParams("vcode", et_cash_key.getText().toString().trim())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplicationContext(), "网络异常",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {

						JRegBean jrb=GsonUtils.getPerson(response, JRegBean.class);
						if(jrb!=null){
							Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT)
							.show();
							if (jrb.getCode() == 1) {
								MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(MainActivity.FLASH_ACCOUNT_INFO, null));
								finish();
							}
						}

					}

				});


	}

	/**
	 * Same form and handling as loadTaoCanCashHttp, with action FX_HHR_TIXIAN, used for cash_type
	 * 3.
	 */
	private void loadPartnerCashHttp() {

		AppActionImpl aai = new AppActionImpl(getApplicationContext());


		LogUtils.e("合伙人佣金申请提现:" + "https://biz.appserver.example/icallApi.php?" + "action=FX_HHR_TIXIAN&phone=***&agent_id="
				+ aai.agent_id + "&paytype=" + type+ "&money" + withdrawAmount);
		OkHttpUtils.post().url("https://biz.appserver.example/icallApi.php")
				.addParams("action", "FX_HHR_TIXIAN")
				.addParams("phone", aai.phone)
				.addParams("code", aai.code)
				.addParams("agent_id", aai.agent_id)
				.addParams("paytype", type + "")
				.addParams("money", withdrawAmount + "")
				.addParams("vcode", et_cash_key.getText().toString().trim())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplicationContext(), "网络异常",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {

						JRegBean jrb=GsonUtils.getPerson(response, JRegBean.class);
						if(jrb!=null){
							Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT)
							.show();
							if (jrb.getCode() == 1) {
								MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(MainActivity.FLASH_ACCOUNT_INFO, null));
								finish();
							}
						}

					}

				});
	}
}
