/*
 * Lets the user enter a nickname and hands it back to the app through the UserConfig singleton. A
 * trimmed, non-empty name is written to nickname_l, the screen returns RESULT_OK and closes. Blank
 * input shows a short toast and keeps the screen open, and the back icon closes it without a
 * result.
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
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.fxnet.Util;

/**
 * 设置昵称
 * 
 * 
 */
public class SettingUserInfoActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView mIvTitleLeft;

	private TextView user_commit, back_btn;;

	private EditText user_name;
	/**
	 * The shared UserConfig singleton, fetched in onCreate before initView, so saving changes
	 * state that other screens read.
	 */
	private UserConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinguserinfo);
		config = UserConfig.getInstance();
		initView();
	}

	@Override
	public void initView() {
		// 标题
		((TextView) findViewById(R.id.tv_title)).setText("设置昵称");

		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		user_commit = (TextView) findViewById(R.id.iv_title_right2);
		user_commit.setVisibility(View.VISIBLE);
		user_commit.setText("保存");
		user_name = (EditText) findViewById(R.id.user_name);
		user_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			this.finish();
			break;
		case R.id.iv_title_right2:
			// Trimming makes input made only of spaces count as empty, so it is rejected.
			String name = user_name.getText().toString().trim();
			if (!Util.isNull(name)) {
				config.nickname_l = name+"";
				// RESULT_OK is set only on a successful save; closing with the back icon leaves
				// the default result.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, "请输入昵称!", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

}
