/*
 * Lets the user type a personal signature and keeps it in local preferences. initView sets the
 * title, the back icon and a visible save action on iv_title_right2. onClick either closes the
 * screen or checks the input and stores it through SPUtils.
 */
package com.talsalia.ilfx.fenxiao;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.tools.SPUtils;

/**
 * 设置签名
 * 
 * 
 */
public class SettingQianMinActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView mIvTitleLeft;

	private TextView user_commit;

	private EditText user_qianm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingqianmin);
		initView();
	}

	/**
	 * Looks views up in the layout set just before in onCreate, so it must run after
	 * setContentView.
	 */
	@Override
	public void initView() {
		// 标题
		((TextView) findViewById(R.id.tv_title)).setText("个性签名");

		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		// The shared title bar's second right slot is reused as the save button, forced visible
		// and relabelled.
		user_commit = (TextView) findViewById(R.id.iv_title_right2);
		user_commit.setVisibility(View.VISIBLE);
		user_commit.setText("保存");
		user_qianm = (EditText) findViewById(R.id.user_qianm);
		user_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			this.finish();
			break;
		case R.id.iv_title_right2:
			// Input is trimmed, so a blank-only signature is rejected with a long toast. A valid
			// one is saved under "qianmin" and the screen closes without
			// setting a result.
			String qianm = user_qianm.getText().toString().trim();
			if (!Util.isNull(qianm)) {
				SPUtils.put(this, "qianmin", qianm + "");
				finish();
			} else {
				Toast.makeText(this, "请输入签名!", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

}
