/*
 * Dialog that recharges another number with a card whose number and password are fixed when the
 * dialog is constructed. The typed target number must be non-empty, must pass Utils.isPhone, and a
 * network must be available before a RECHARGE request is sent. The paying phone, agent_id and code
 * come from AppActionImpl. The reply's message is always shown, and on code 1 an "action_chongzhi"
 * broadcast is sent and the dialog closes.
 */
package com.talsalia.ilfx.UI.activity.chogzhi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.JRegBean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.HttpUtils;
import com.talsalia.ilfx.tools.TUtlis;
import com.talsalia.ilfx.tools.Utils;

/*****
 * 充值对话框
 * 
 */
public class chongzhiDialog extends Dialog {
	private EditText haoma;
	private Button chongzhi_bt;
	private Button chongzhi_clear;
	private Context mContext;
	private String cardNumber;
	private String cardPsw;

	public chongzhiDialog(Context context, String cardNumber,
			String cardPsw) {
		super(context, R.style.CustomProgressDialog);
		mContext = context;
		this.cardNumber = cardNumber;
		this.cardPsw = cardPsw;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongz_diaog);
		intview();

	}

	private void intview() {
		haoma = (EditText) findViewById(R.id.haoma);
		chongzhi_bt = (Button) findViewById(R.id.chongzhi_bt);
		chongzhi_clear = (Button) findViewById(R.id.chongzhi_clear);
		chongzhi_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		chongzhi_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phone = haoma.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					TUtlis.showToast(mContext, "手机号不能为空");
				} else if (!Utils.isPhone(phone)) {
					Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (NetWorkUtils.isNetWorkAvailable(mContext)) {
						// The argument order matters, because doInBackground reads params as
						// target phone, card number, card password.
						new HttpTask().execute(phone, cardNumber, cardPsw);
					} else {
						TUtlis.showToast(mContext, "网络连接失败！！");
					}
				}
			}
		});
	}

	class HttpTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpUtils http = new HttpUtils();
			AppActionImpl aai = new AppActionImpl(mContext);
			String[] keys = new String[] { "action", "phone", "to",
					"agent_id", "cardnum", "cardpwd", "code" };
			// phone is the paying account taken from AppActionImpl; to is the number typed into
			// the dialog.
			String[] values = new String[] { "RECHARGE", aai.phone, params[0],
					aai.agent_id, params[1], params[2], aai.code };
			return http.getJson("https://api.example/icallApi.php", keys, values, 0);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("充值", result);
			JRegBean jrb;
			try {
				// Concatenating with "" turns a null result into the text "null". Any parse or
				// access failure is caught below, which leaves the dialog open.
				jrb = GsonUtils.getPerson("" + result,
						JRegBean.class);
				if (jrb != null) {
					Toast.makeText(mContext, jrb.getMsg(), Toast.LENGTH_SHORT)
							.show();
					// Success here is code 1, whereas chongAcitivity treats 0 from its pay
					// endpoint as success.
					if (jrb.getCode() == 1) {// 充值成功
						// 发广播刷新界面
						mContext.sendBroadcast(new Intent(
								"action_chongzhi"));
						dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
