/*
 * Lets a user apply to become a county (type 3), city (2) or province (1) agent. onResume reads
 * the current level and option labels from the shared AccountFxInfo and sets the button background
 * for the skin. Tapping an option highlights it, shows its detail text and records mType, unless
 * the user already holds that level (or, for county, is a city agent). The apply button checks the
 * selection, phone and name, then posts FX_BE_HEHUOREN with OkHttp; the reply's code chooses a
 * success WDialog or an error EDialog.
 */
package com.talsalia.ilfx.fenxiao;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talsalia.ilfx.MyApplication;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.view.EDialog;
import com.talsalia.ilfx.UI.view.WDialog;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.bean.PartnerData;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.tools.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 申请合伙人的Activity
 *
 */
public class AddPartnerActivity extends BaseActivity implements View.OnClickListener {

	ImageView mIvTitleLeft;

	TextView tv_shidaili, tv_xiandaili, tv_shendaili;
	TextView xian_t, shi_t, shen_t, xiangqing;

	EditText user_name, user_phone;

	/* 合伙人列表 */
	public static final int HEHUO_LIST = 1;

	RelativeLayout xian_daili, shi_daili, shen_daili;

	private AccountFxInfo afi;

	Button shenqing;

	/**
	 * Parsed from afi.level in onResume; it stays 0 until then.
	 */
	private int level = 0; // 1:省代理 2:市代理 3:县代理

	/**
	 * Set when level is 2, and then the county option is refused as well.
	 */
	boolean isCityAgent = false; // 是否是市代理

	/**
	 * -1 means nothing is selected, and applyUp refuses to submit until an option is tapped.
	 */
	public int mType = -1; // 申请合伙人类型 类型(3:县代理 2:市代理 1:省代理)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_addhhr);

		afi = AccountFxInfo.instace();
		((TextView) findViewById(R.id.tv_title)).setText("申请合伙人");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		xian_daili = (RelativeLayout) findViewById(R.id.xian_daili);
		shi_daili = (RelativeLayout) findViewById(R.id.shi_daili);
		shen_daili = (RelativeLayout) findViewById(R.id.shen_daili);

		tv_xiandaili = (TextView) findViewById(R.id.tv_xiandaili);
		tv_shidaili = (TextView) findViewById(R.id.tv_shidaili);
		tv_shendaili = (TextView) findViewById(R.id.tv_shendaili);
		xian_t = (TextView) findViewById(R.id.xian_t);
		shi_t = (TextView) findViewById(R.id.shi_t);
		shen_t = (TextView) findViewById(R.id.shen_t);
		xiangqing = (TextView) findViewById(R.id.xiangqing);

		user_phone = (EditText) findViewById(R.id.user_phone);
		user_name = (EditText) findViewById(R.id.user_name);

		shenqing = (Button) findViewById(R.id.shenqing);

		xian_daili.setOnClickListener(this);
		shi_daili.setOnClickListener(this);
		shen_daili.setOnClickListener(this);
		shenqing.setOnClickListener(this);
	}

	/**
	 * Empty because all views are bound in onCreate.
	 */
	@Override
	public void initView() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Skin types 0, 1 and 2 pick the button drawable; any other value keeps the layout's
		// background.
		int skinType = MyApplication.mPreference.getSkinTuPianType();
		if (skinType == 0) {
			shenqing.setBackgroundResource(R.drawable.anliu);
		} else if (skinType == 1) {
			shenqing.setBackgroundResource(R.drawable.anliu2);
		} else if (skinType == 2) {
			shenqing.setBackgroundResource(R.drawable.anliu3);
		}

		// afi.level must be numeric text; otherwise parseInt throws NumberFormatException and
		// onResume fails.
		level = Integer.parseInt(afi.level);

		if (level == 2) {
			isCityAgent = true;
		}

		// Labels are replaced only by non-empty values, so the layout text stays otherwise.
		if (!Util.isNull(afi.shen)) {
			shen_t.setText("" + afi.shen);
		}
		if (!Util.isNull(afi.shi)) {
			shi_t.setText("" + afi.shi);
		}
		if (!Util.isNull(afi.xian)) {
			xian_t.setText("" + afi.xian);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.xian_daili:
			// City agents are refused with a toast naming afi.shi, and county agents with one
			// naming afi.xian. Example: a level 1 (province) user can still select county.
			if (!isCityAgent) {

				// Selecting an option hides the other two indicators, colours its own label and
				// the detail text, and resets the other labels to black.
				if (level != 3) {
					tv_shidaili.setVisibility(View.GONE);
					tv_shendaili.setVisibility(View.GONE);
					tv_xiandaili.setVisibility(View.VISIBLE);
					xian_t.setTextColor(Color.parseColor("#F84641"));

					shi_t.setTextColor(Color.parseColor("#000000"));
					shen_t.setTextColor(Color.parseColor("#000000"));

					xiangqing.setTextColor(Color.parseColor("#F84641"));
					if (!Util.isNull(afi.xian_xq)) {
						xiangqing.setText("" + afi.xian_xq);
					}
					mType = 3;
				} else {
					Toast.makeText(this, "您已是" + afi.xian + "!!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "您已是" + afi.shi + "!!", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.shi_daili:
			// The city option is blocked only for level 2.
			if (level != 2) {
				tv_xiandaili.setVisibility(View.GONE);
				tv_shendaili.setVisibility(View.GONE);
				tv_shidaili.setVisibility(View.VISIBLE);

				shi_t.setTextColor(Color.parseColor("#FA7940"));

				xian_t.setTextColor(Color.parseColor("#000000"));
				shen_t.setTextColor(Color.parseColor("#000000"));
				xiangqing.setTextColor(Color.parseColor("#FA7940"));
				if (!Util.isNull(afi.shi_xq)) {
					xiangqing.setText("" + afi.shi_xq);
				}
				mType = 2;
			} else {
				Toast.makeText(this, "您已是" + afi.shi + "!!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shen_daili:
			// The province option is blocked only for level 1.
			if (level != 1) {
				tv_shidaili.setVisibility(View.GONE);
				tv_xiandaili.setVisibility(View.GONE);
				tv_shendaili.setVisibility(View.VISIBLE);
				shen_t.setTextColor(Color.parseColor("#FF55B6"));

				xian_t.setTextColor(Color.parseColor("#000000"));
				shi_t.setTextColor(Color.parseColor("#000000"));
				xiangqing.setTextColor(Color.parseColor("#FF55B6"));
				if (!Util.isNull(afi.shen_xq)) {
					xiangqing.setText("" + afi.shen_xq);
				}
				mType = 1;
			} else {
				Toast.makeText(this, "您已是" + afi.shen + "!!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shenqing:
			applyUp();
			break;
		}
	}

	String apply_name, apply_phone;

	private void applyUp() {
		apply_name = user_name.getText().toString();
		apply_phone = user_phone.getText().toString();

		// Checks run in order and only the first failure is shown. Example: a valid phone with the
		// name "张" (length 1) gives "请输入2位以上姓名". With no network, nothing happens and no toast
		// appears.
		if (mType == -1) {
			Toast.makeText(this, "请选择代理类型", Toast.LENGTH_SHORT).show();
		} else if (apply_phone.equals("")) {
			Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
		} else if (!Utils.isPhone(apply_phone)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (apply_name.equals("")) {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
		} else if (apply_name.length() < 2) {
			Toast.makeText(this, "请输入2位以上姓名", Toast.LENGTH_SHORT).show();
		} else if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
			loardApply();
		}

	}

	/**
	 * 申请成为合伙人
	 */
	private void loardApply() {

		// AppActionImpl supplies the account's phone, agent_id and code. "tel" is the applicant's
		// typed number, separate from "phone".
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		LogUtils.e("申请成为合伙人:" + "https://api.example/icallApi.php?action=FX_BE_HEHUOREN&tel=" + apply_phone
				+ "&phone=" + aai.phone + "&name=" + apply_name + "&type=" + mType + "&agent_id=" + aai.agent_id);
		OkHttpUtils.post().url("https://api.example/icallApi.php").addParams("action", "FX_BE_HEHUOREN")
				.addParams("tel", apply_phone).addParams("phone", aai.phone).addParams("name", apply_name)
				.addParams("type", mType + "").addParams("agent_id", aai.agent_id).addParams("code", aai.code).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						// A transport failure only shows a toast; mType and the inputs are kept
						// for a retry.
						Toast.makeText(AddPartnerActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						// Code 1 opens WDialog; any other code opens EDialog. Neither dialog
						// closes this activity.
						PartnerData partnerData = gson.fromJson(response, PartnerData.class);
						if (partnerData.getCode() == 1) {
							WDialog wDialog = new WDialog(AddPartnerActivity.this);
							wDialog.show();
						} else {
							EDialog eDialog = new EDialog(AddPartnerActivity.this);
							eDialog.show();
						}
					}
				});

	}
}
