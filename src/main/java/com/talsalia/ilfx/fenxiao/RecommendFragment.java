/*
 * Builds the account page of the distribution section: a layout inflated once is filled from the
 * shared AccountFxInfo and UserConfig singletons, and taps on its rows open other screens.
 * onCreateView binds the views through initView and then fills them through initData. onResume,
 * and a RESULT_OK return from the account-info screen, run initData again after a delay so changed
 * values appear. Several rows open their screen only when isagent is set and show a toast
 * otherwise. The logout row asks for confirmation before clearing the stored login and returning
 * to the launcher.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.MyLauncherActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.WebActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.fxnet.MMAlert;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.MD5;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.xiaoxi.XiaoXiDailog;
import com.squareup.picasso.Picasso;

public class RecommendFragment extends Fragment implements View.OnClickListener {

	/**
	 * Kept across onCreateView calls, so the layout, the listeners and the values derived at
	 * creation are built only once for each fragment instance.
	 */
	private View view;

	private ImageView mine_logo;

	private RelativeLayout user_commission, agent_lower;
	private RelativeLayout account_cord, account_cash, account_manager,
			account_explain, account_extension, account_member,
			account_charge, logout, account_kami,account_jiaming;

	private TextView account_balance, account_commission, account_num;
	private AccountFxInfo accountFxInfo;

	/**
	 * Filled in initView so that index i holds the view h_iv(i+1); the eight ids map to indexes 0
	 * to 7.
	 */
	private ImageView[] rowIcons;

	/**
	 * MD5 digest of config.phone, a fixed string and agent_id, computed once at first creation, so
	 * a later change of phone does not update it.
	 */
	private String code;
	private String agent_id;
	private RelativeLayout daili;
	private ImageView daili_ic;
	private LinearLayout recommed_info;
	private TextView daili_tx, tv_up;
	UserConfig config;
	private Handler handler;
	public Handler mHandler;
	private TextView user_nickname, user_phone;
	/**
	 * Request code for the account-info screen; onActivityResult compares against it to decide
	 * whether to refresh.
	 */
	public static int SETUSER_ICON = 5001;
	Button hehuoren;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and fills the layout; later calls return the same view with
		// whatever it already shows.
		if (view == null) {
			view = inflater.inflate(R.layout.chatlist, container, false);
			config = UserConfig.getInstance();
			accountFxInfo = AccountFxInfo.instace();
			handler = new Handler();
			// agent_id is read as a property of the raw resource aicall, keyed by the text of the
			// string resource setting_reg_agent_id.
			agent_id = Common.getValueForPro(getResources().openRawResource(
					R.raw.aicall), getString(R.string.setting_reg_agent_id));
			code = MD5.toMD5(config.phone + "SALT_PLACEHOLDER" + agent_id);
			initView(view);
			initData();

		}
		// A View can have only one parent, so a reused view must be detached from its old
		// container before the fragment manager attaches it again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initData() {
		user_phone.setText(config.phone);
		// The icon loads only when it is non-empty by Util.isNull and longer than five characters;
		// drawable aa shows while loading and on failure, and fit with centerCrop scales the image
		// to mine_logo.
		if (!Util.isNull(accountFxInfo.icon) && accountFxInfo.icon.length() > 5) {
			try {
				Picasso.with(getActivity()).load(accountFxInfo.icon)
						.error(R.drawable.aa).placeholder(R.drawable.aa).fit()
						.centerCrop().into(mine_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// The name line is written only when level_name is set; a missing nickname shows as "未设置",
		// so an empty nickname with level_name "VIP" gives "未设置 | VIP".
		if (Util.isNull(accountFxInfo.nickname)) {
			if (!Util.isNull(accountFxInfo.level_name)) {
				user_nickname.setText("未设置" + " | " + accountFxInfo.level_name);
			}

		} else {
			if (!Util.isNull(accountFxInfo.level_name)) {
				user_nickname.setText(accountFxInfo.nickname + " | "
						+ accountFxInfo.level_name);
			}

		}
		Log.i("level", accountFxInfo.level + "");
		// Partners see the daili row: level "1" shows shen with dengji3, "2" shows shi with
		// dengji2, "3" shows xian with dengji1, and any other level keeps the previous text and
		// icon. level is dereferenced here, so it must be non-null for partners. Non-partners see
		// tv_up instead.
		if (accountFxInfo.ispartner) {
			if (accountFxInfo.level.equals("1")) {
				if (!Util.isNull(accountFxInfo.shen)) {
					daili_tx.setText(accountFxInfo.shen + "");
				}
				daili_ic.setImageResource(R.drawable.dengji3);
			} else if (accountFxInfo.level.equals("2")) {
				if (!Util.isNull(accountFxInfo.shi)) {
					daili_tx.setText(accountFxInfo.shi + "");
				}
				daili_ic.setImageResource(R.drawable.dengji2);
			} else if (accountFxInfo.level.equals("3")) {
				if (!Util.isNull(accountFxInfo.xian)) {
					daili_tx.setText(accountFxInfo.xian + "");
				}
				daili_ic.setImageResource(R.drawable.dengji1);
			}
			daili.setVisibility(View.VISIBLE);
			tv_up.setVisibility(View.GONE);
		} else {
			daili.setVisibility(View.GONE);
			tv_up.setVisibility(View.VISIBLE);
		}
		// Team size is the sum of the three level counts, so 3, 5 and 2 show as "10个".
		int all_num = accountFxInfo.level1 + accountFxInfo.level2
				+ accountFxInfo.level3;
		account_num.setText(all_num + "个");
		account_commission.setText(accountFxInfo.w_cash + "");
		account_balance.setText(accountFxInfo.z_cash + "");

	}

	/**
	 * Must run before initData, which writes into the fields looked up here.
	 */
	private void initView(View view) {
		account_balance = (TextView) view.findViewById(R.id.account_balance);
		account_commission = (TextView) view
				.findViewById(R.id.account_commission);
		account_num = (TextView) view.findViewById(R.id.account_num);
		mine_logo = (ImageView) view.findViewById(R.id.mine_logo);

		rowIcons = new ImageView[8];
		rowIcons[0] = (ImageView) view.findViewById(R.id.h_iv1);
		rowIcons[1] = (ImageView) view.findViewById(R.id.h_iv2);
		rowIcons[2] = (ImageView) view.findViewById(R.id.h_iv3);
		rowIcons[3] = (ImageView) view.findViewById(R.id.h_iv4);
		rowIcons[4] = (ImageView) view.findViewById(R.id.h_iv5);
		rowIcons[5] = (ImageView) view.findViewById(R.id.h_iv6);
		rowIcons[6] = (ImageView) view.findViewById(R.id.h_iv7);
		rowIcons[7] = (ImageView) view.findViewById(R.id.h_iv8);

		user_commission = (RelativeLayout) view
				.findViewById(R.id.user_commission);
		agent_lower = (RelativeLayout) view.findViewById(R.id.agent_lower);
		account_cord = (RelativeLayout) view.findViewById(R.id.account_cord);
		account_cash = (RelativeLayout) view.findViewById(R.id.account_cash);
		account_manager = (RelativeLayout) view
				.findViewById(R.id.account_manager);
		account_explain = (RelativeLayout) view
				.findViewById(R.id.account_explain);

		account_extension = (RelativeLayout) view
				.findViewById(R.id.account_extension);
		account_member = (RelativeLayout) view
				.findViewById(R.id.account_member);
		account_charge = (RelativeLayout) view
				.findViewById(R.id.account_charge);
		account_jiaming= (RelativeLayout) view
				.findViewById(R.id.account_jiaming);

		daili = (RelativeLayout) view.findViewById(R.id.daili);

		daili_tx = (TextView) view.findViewById(R.id.daili_tx);
		daili_ic = (ImageView) view.findViewById(R.id.daili_ic);
		logout = (RelativeLayout) view.findViewById(R.id.logout);
		account_kami = (RelativeLayout) view.findViewById(R.id.account_kami);
		hehuoren = (Button) view.findViewById(R.id.hehuoren);
		tv_up = (TextView) view.findViewById(R.id.tv_up);
		user_nickname = (TextView) view.findViewById(R.id.user_nickname);
		user_phone = (TextView) view.findViewById(R.id.user_phone);
		recommed_info = (LinearLayout) view.findViewById(R.id.recommed_info);
		// Every row routes to onClick below, where mine_logo and recommed_info share one case.
		tv_up.setOnClickListener(this);
		daili.setOnClickListener(this);
		account_jiaming.setOnClickListener(this);
		mine_logo.setOnClickListener(this);
		user_commission.setOnClickListener(this);
		agent_lower.setOnClickListener(this);
		account_cord.setOnClickListener(this);
		account_cash.setOnClickListener(this);
		account_manager.setOnClickListener(this);
		account_explain.setOnClickListener(this);
		account_extension.setOnClickListener(this);
		account_member.setOnClickListener(this);
		recommed_info.setOnClickListener(this);
		account_charge.setOnClickListener(this);
		logout.setOnClickListener(this);
		account_kami.setOnClickListener(this);
		hehuoren.setOnClickListener(this);
	}

	@Override
	public void onResume() {

		super.onResume();

		// The handler was created in onCreateView on the main thread, so this refill runs there
		// 1500 ms after each resume; the first resume repeats the fill already done at creation.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();

			}
		}, 1500);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for SETUSER_ICON schedules a refill, 1000 ms later; every result is still
		// passed on to super.
		if (SETUSER_ICON == requestCode) {

			if (resultCode == getActivity().RESULT_OK) {

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initData();

					}
				}, 1000);

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_member:
			Intent member = new Intent(getActivity(), AgentActivity.class);
			startActivity(member);
			break;
		case R.id.mine_logo:
		case R.id.recommed_info:
			Intent info = new Intent(getActivity(), AccoutInfoActivity.class);
			startActivityForResult(info, SETUSER_ICON);
			break;
		case R.id.daili:
			Intent pintent = new Intent(getActivity(),
					PartnerActivity.class);
			startActivity(pintent);

			break;
		// An agent who is not yet a partner is sent to AddPartnerActivity, and an agent who is
		// already a partner gets no action. A non-agent gets a dialog whose confirm button opens
		// AgentActivity and whose cancel button only closes it.
		case R.id.tv_up:
			if (accountFxInfo.isagent) {

				if (!accountFxInfo.ispartner) {
					Intent intent = new Intent(getActivity(),
							AddPartnerActivity.class);
					startActivity(intent);
				}
			} else {
				XiaoXiDailog.Builder builder = new XiaoXiDailog.Builder(
						getActivity());
				builder.setMessage("请先成为会员!!");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(getActivity(),
										AgentActivity.class);
								startActivity(intent);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

			}

			break;
		case R.id.user_commission:
			if (accountFxInfo.isagent) {
				Intent income = new Intent(getActivity(), AccountActivity.class);
				startActivity(income);
			} else {
				// The same gate on isagent and the same toast
				// pattern repeat for the other member-only rows.
				Toast.makeText(getActivity(), "需要成为会员才能使用会员佣金", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.agent_lower:
			if (accountFxInfo.isagent) {
				Intent agent = new Intent(getActivity(), LowerListActivity.class);
				startActivity(agent);
			} else {
				Toast.makeText(getActivity(), "需要成为会员才能使用我的团队", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.account_cash:
			if (accountFxInfo.isagent) {
				Intent cash = new Intent(getActivity(), CashListActivity.class);
				startActivity(cash);
			} else {
				Toast.makeText(getActivity(), "需要成为会员才能使用兑现记录", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.account_charge:
			Intent charge = new Intent(getActivity(),
					MemberPackageActivity.class);
			startActivity(charge);
			break;
		case R.id.account_explain:
			Intent explain = new Intent(getActivity(), WebActivity.class);
			explain.putExtra("web_url", "https://biz.vendor.example/exp/");
			startActivity(explain);
			break;
		case R.id.account_extension:
			if (accountFxInfo.isagent) {
				Intent extension = new Intent(getActivity(),
						MyQRCodeActivity.class);
				// The QR screen receives a registration address with config.uid appended as the pk
				// parameter, and the same address is logged.
				extension.putExtra("url",
						"https://biz.vendor.example/reg/index.php?pk="
								+ config.uid);
				startActivity(extension);
				Log.i("二维码", "https://biz.vendor.example/reg/index.php?pk="
						+ config.uid);
			} else {
				Toast.makeText(getActivity(), "需要成为会员才能使用我的推广", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.account_jiaming:
			Intent jiaming = new Intent(getActivity(), WebActivity.class);
			jiaming.putExtra("web_url", "https://biz.vendor.example/zdl/");
			startActivity(jiaming);
			break;
		case R.id.account_cord:
			if (accountFxInfo.isagent) {
				Intent cord = new Intent(getActivity(),
						AccountListActivity.class);
				startActivity(cord);
			} else {
				Toast.makeText(getActivity(), "需要成为会员才能使用账户流水", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.account_manager:
			if (accountFxInfo.isagent) {
				Intent manager = new Intent(getActivity(),
						TestCodeActivity.class);
				// TestCodeActivity is shared by several flows; LOAD_BANK selects the
				// withdrawal-account setup.
				manager.putExtra("load_type", TestCodeActivity.LOAD_BANK);
				startActivity(manager);
			} else {
				Toast.makeText(getActivity(), "需要成为会员才能使用提现账号设置", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.account_kami:
			Intent kami = new Intent(getActivity(), KaMiActivity.class);
			startActivity(kami);

			break;
		case R.id.logout:
			selecOut();
			break;
		}
	}

	/**
	 * The options come from the string array out; only index 0 logs out, and any other choice
	 * closes the dialog with nothing changed.
	 */
	private void selecOut() {
		MMAlert.showAlert(getActivity(), "",
				getResources().getStringArray(R.array.out), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							logOut();
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Stored phone, password and uid are overwritten with empty strings, the launcher is started,
	 * and then MainActivity is exited and finished and AccountFxInfo is cleaned.
	 */
	private void logOut() {
		SPUtils.put(getActivity(), "user_phone", "");
		SPUtils.put(getActivity(), "user_psw", "");
		SPUtils.put(getActivity(), "user_uid", "");
		Intent start = new Intent(getActivity(), MyLauncherActivity.class);
		getActivity().startActivity(start);

		MainActivity instance = MainActivity.getInstance();
		instance.exit();
		AccountFxInfo.instace().clean(getActivity());
		if (instance != null) {
			instance.finish();
		}

	}

}
