/*
 * Resets the secondary password. The user supplies a phone number (prefilled from UserConfig), a
 * verification code requested through VerificationButton, and the new password twice. A commit
 * passes through a chain of local checks in order: 11-character phone, 6 to 20 character password,
 * matching repeat, non-empty code, code equal to the one saved under "verification_code", network
 * available. loadHttp then submits the request, and a server code of 1 returns RESULT_OK and
 * closes the screen.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.view.VerificationButton;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.JRegBean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.tools.TUtlis;

import org.json.JSONObject;
import org.linphone.core.Log;

public class ReTakeAPwdActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView mIvTitleLeft;
	Button tv_retakea_commit;
	
	private EditText et_phone, et_newpwd, et_repwd,et_pwd_key;
	VerificationButton tv_pwd_key;
	private String newpwd;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retakeapwd);
		share = PreferenceManager.getDefaultSharedPreferences(this);
		((TextView)findViewById(R.id.tv_title)).setText("重置二级密码");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		tv_retakea_commit = (Button) findViewById(R.id.tv_retakea_commit);
		tv_pwd_key = (VerificationButton) findViewById(R.id.tv_pwd_key);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setText(UserConfig.getInstance().phone);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_repwd = (EditText) findViewById(R.id.et_repwd);
		et_pwd_key = (EditText) findViewById(R.id.et_pwd_key);
		tv_pwd_key.setOnClickListener(this);
		tv_retakea_commit.setOnClickListener(this);
	}

	@Override
	public void initView() {
	}
	int type = 3;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_pwd_key:
			String num = et_phone.getText().toString().trim();
			// Only the trimmed length is checked before the countdown and code request start.
			if(num.length()!=11){
				Toast.makeText(ReTakeAPwdActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}else{
				tv_pwd_key.startCountdown(this, num);
			}
			break;
		case R.id.tv_retakea_commit:
			String phone = et_phone.getText().toString().trim();
			String et_key = et_pwd_key.getText().toString().trim();
			// The length test alone already rejects the empty string.
			if (!phone.equals("") && phone.length() == 11) {
				newpwd = et_newpwd.getText().toString().trim();
				String repwd = et_repwd.getText().toString().trim();
				// For example, "12345" (5 characters) is rejected, while a 20-character password
				// passes.
				if (newpwd.length() < 6 || newpwd.length() > 20) {
					Toast.makeText(ReTakeAPwdActivity.this, "请输入长度为6~20位的密码",
							Toast.LENGTH_SHORT).show();
					
				} else {
					if (newpwd.equals(repwd)) {
						if (TextUtils.isEmpty(et_key)) {
							TUtlis.showShort(this, "验证码不能为空");
							// The return leaves onClick at once, so the later checks and the
							// request are skipped.
							return;
						}
						// Defaults to "" when no code was saved. Because the entered code is
						// non-empty by this point, a missing saved code always fails the
						// comparison.
						String vCode = (String) SPUtils.get(ReTakeAPwdActivity.this, "verification_code", "");
						if(!TextUtils.equals(vCode, et_key)){
							TUtlis.showShort(this, "验证码错误,请重新输入");
							return;
						}
						if (NetWorkUtils.isNetWorkAvailable(ReTakeAPwdActivity.this)) {
							// Sends the literal type "1" together with the password just stored in
							// the newpwd field.
							loadHttp("1", newpwd);
						} else {
							Toast.makeText(ReTakeAPwdActivity.this, "网络连接失败,请检查你的网络设置!！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ReTakeAPwdActivity.this, "两次输入的密码不一致",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(ReTakeAPwdActivity.this, "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public void loadHttp(String type, String paypwd) {
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		// The code is read from the input again at send time, so edits made after validation are
		// what gets sent.
		aai.GetTestCodeInfo(type, paypwd, et_pwd_key.getText().toString().trim(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// If parsing yields null, no message is shown and the screen stays open.
				JRegBean jrb = GsonUtils.getPerson(response, JRegBean.class);
				if (jrb != null) {
					// The server's message is shown whatever the result; only code 1 sets
					// RESULT_OK and finishes the activity.
					Toast.makeText(getApplicationContext(), jrb.getMsg(),
							Toast.LENGTH_SHORT).show();
					if (jrb.getCode() == 1) {
						setResult(RESULT_OK);
						ReTakeAPwdActivity.this.finish();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("erorr", error.toString());
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
