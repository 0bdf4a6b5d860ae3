/*
 * Card recharge screen. The user's stored phone is filled in, the user types a card number and
 * password, and the recharge button sends all three to the payment endpoint on an AsyncTask. The
 * title's right-hand text opens ZhiFeiiActivity. A success reply opens the balance screen and
 * closes this one, while a failure reply shows the server's message. The IView callbacks are left
 * empty.
 */
package com.talsalia.ilfx.UI.activity.chogzhi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.balance.BalanceActivity;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.imp.IView;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.HttpUtils;
import com.talsalia.ilfx.tools.MD5;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.tools.TUtlis;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class chongAcitivity extends BaseActivity implements View.OnClickListener,
		IView {

	private ImageView mIvTitleLeft;
	private EditText ph;
	private EditText mEtRechargeCard;
	private EditText mEtRechargePsw;
	private Button mBtnRecharge;
	TextView mIvTitleRight2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chong_acitivity);
		initView();
	}

	@Override
	public void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("充值");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		mIvTitleRight2 = (TextView) findViewById(R.id.iv_title_right2);
		mIvTitleRight2.setText("资费说明");
		mIvTitleRight2.setOnClickListener(this);
		String phone = (String) SPUtils.get(this, "user_phone", "");
		ph = (EditText) findViewById(R.id.et_recharge_ph);
		ph.setText(phone);
		// 将光标移动到最后
		ph.setSelection(ph.getText().length());
		mEtRechargeCard = (EditText) findViewById(R.id.et_recharge_card);
		mEtRechargePsw = (EditText) findViewById(R.id.et_recharge_psw);
		mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
		mBtnRecharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			this.finish();
			break;
		case R.id.btn_recharge:// 充值
			checkData();
			break;
		case R.id.iv_title_right2:// 资费说明
			Intent intent = new Intent(this, ZhiFeiiActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void setData(String data) {
	}

	@Override
	public void setListData(String msg, ArrayList list) {
	}

	@Override
	public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {
	}

	/**
	 * Checks the phone, then the card number, then the password, and shows a toast only for the
	 * first empty one. The request starts only when all three are non-empty after trimming.
	 */
	private void checkData() {
		String phone = ph.getText().toString().trim();
		String cardNumber = mEtRechargeCard.getText().toString().trim();
		String cardPsw = mEtRechargePsw.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			TUtlis.showToast(this, "手机号不能为空");
		}

		else if (TextUtils.isEmpty(cardNumber)) {
			TUtlis.showToast(this, "卡号不能为空");
		} else if (TextUtils.isEmpty(cardPsw)) {
			TUtlis.showToast(this, "卡密不能为空");
		} else {
			new HttpTask().execute(phone, cardNumber, cardPsw);
		}

	}

	class HttpTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpUtils http = new HttpUtils();
			String agent_id = Common.getValueForPro(
					getResources().openRawResource(R.raw.aicall),
					getString(R.string.setting_reg_agent_id));
			// Unlike the other requests in this package, this signature covers only the phone and
			// the fixed string, not agent_id.
			String sign = MD5.toMD5(params[0] + "APP_KEY_PLACEHOLDER");
			String[] keys = new String[] { "phone", "agent_id", "cardnum",
					"cardpwd", "sign" };
			// params follows the execute order in checkData: phone, card number, password.
			String[] values = new String[] { params[0], agent_id, params[1],
					params[2], sign };
			return http.getJson("https://api.example/getPay.php", keys, values, 0);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("充值", result);
			try {
				JSONObject jo = new JSONObject(result);
				// optInt returns 0 when code is absent or not a number, and that value falls into
				// the success branch. Codes other than 0 and 1 are ignored without any message.
				int code = jo.optInt("code");
				switch (code) {
				case 0:// 提交成功
					TUtlis.showToast(chongAcitivity.this, "提交成功正在处理中，请在2分钟以后查询余额!");
					Intent intent = new Intent(chongAcitivity.this,
							BalanceActivity.class);
					startActivity(intent);
					finish();
					break;
				case 1:// 充值失败
					String msg = jo.optString("msg");
					TUtlis.showToast(chongAcitivity.this, msg);
					break;

				default:
					break;
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
			// This runs after the try block whether or not the reply parsed.
			Common.hideDialog();
		}
	}
}
