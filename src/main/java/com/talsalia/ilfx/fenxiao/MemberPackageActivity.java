/*
 * Shows the member-only screen with two package lists, each filled by its own request started from
 * `initData`. Card packages come from a form POST sent with OkHttp and fill `list_package` and the
 * first list view. Other packages come from `AppActionImpl.GetPackage` through Volley and fill
 * `list_package2` and the second list. Tapping a card package always opens `ChargeChooseActivity`
 * with kind 2. Tapping a package from the second list opens it with kind 1 only when `afi.isagent`
 * is set; otherwise a dialog offers to open `AgentActivity`.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.adapter.PackagesAdapter;
import com.talsalia.ilfx.adapter.ZPackagesAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.bean.Packages;
import com.talsalia.ilfx.bean.Packagesbean;
import com.talsalia.ilfx.bean.ZTInfo;
import com.talsalia.ilfx.bean.ZTaoBean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.xiaoxi.XiaoXiDailog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import org.linphone.core.Log;

/**
 * 会员套餐
 */
public class MemberPackageActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_agent_phone;
	private ListView member_package, member_package2;
	private Handler handler;
	private PackagesAdapter mAdapter2;
	private AccountFxInfo afi;
	private List<Packages> list_package2 = new ArrayList<Packages>();
	private RelativeLayout rl_back;
	private TextView tv_main_title;
	ImageView mIvTitleLeft;
	/**
	 * Filled by `loadCardPackageHttp` with `clear`/`addAll`, so the same list object is kept. The
	 * first list's click handler reads it by position.
	 */
	private List<ZTInfo> list_package = new ArrayList<ZTInfo>();
	ZPackagesAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member);
		handler = new Handler();
		afi = AccountFxInfo.instace();
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("会员专享");
		mIvTitleLeft=(ImageView)findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		tv_agent_phone = (TextView) findViewById(R.id.tv_agent_phone);
		member_package = (ListView) findViewById(R.id.member_package);
		member_package2 = (ListView) findViewById(R.id.member_package2);
		// `initData` needs `tv_agent_phone` and both list views found above before it runs.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		}
	}

	@Override
	public void initView() {

	}

	public void initData() {
		UserConfig config = UserConfig.getInstance();
		tv_agent_phone.setText(config.phone);
		// The position is used as an index into `list_package`, so it matches only while that list
		// is the one the adapter shows.
		member_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								ZTInfo p = list_package.get(position);
								// Passes price, name and id, with 2 as the last argument; the
								// second list passes 1.
								ChargeChooseActivity.startAction(MemberPackageActivity.this, p.getPrice(), p.getName(), p.getId(), 2);
							}
						});
		member_package2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// `isagent` is read at tap time from the shared `AccountFxInfo` instance,
						// not when the screen opened.
						if (afi.isagent) {
							Packages p = list_package2.get(position);
							ChargeChooseActivity.startAction(MemberPackageActivity.this, p.getPrice(), p.getDescribe(), p.getId(), 1);
						} else {
							XiaoXiDailog.Builder builder = new XiaoXiDailog.Builder(
									MemberPackageActivity.this);
							builder.setMessage("请先成为会员!!");
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													MemberPackageActivity.this,
													AgentActivity.class);
											startActivity(intent);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					}
				});
		// The two requests run independently, so either list may appear first or alone.
		loadCardPackageHttp();
		loadHttp(this);
	}
	
	public void initListView() {
		// A new adapter is made on each successful load and bound to the current list object.
		mAdapter = new ZPackagesAdapter(getApplicationContext(), list_package);
		member_package.setAdapter(mAdapter);
	}

	public void initListView2() {
		mAdapter2 = new PackagesAdapter(getApplicationContext(), list_package2);
		member_package2.setAdapter(mAdapter2);
	}

	/**
	 * 加载网络数据
	 */
	public void loadHttp(Context context) {
		AppActionImpl aai = new AppActionImpl(context);
		aai.GetPackage(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A null result, a code other than 1 or missing data leaves the second list as it
				// was, with no message shown.
				Packagesbean pb = GsonUtils.getPerson(response,
						Packagesbean.class);
				if (pb != null && pb.getCode() == 1 && pb.getData() != null) {
					list_package2.clear();
					// The field is replaced by the parsed list, so the click handler and the new
					// adapter both use the new list object.
					list_package2 = pb.getData();
					initListView2();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("erorr", error.toString());
			}
		});
	}

	private void loadCardPackageHttp() {
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		// The logged text masks the phone value.
		LogUtils.i("会员专享卡套餐:"+"https://biz.vendor.example/icallApi.php?action=CARD_AGENT&phone=***&agent_id=" + aai.agent_id);
		// Sends action, phone, code and agent id from `AppActionImpl` as POST form parameters.
		OkHttpUtils.post().url("https://biz.vendor.example/icallApi.php")
				.addParams("action", "CARD_AGENT")
				.addParams("phone", aai.phone).addParams("code", aai.code)
				.addParams("agent_id", aai.agent_id).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						ZTaoBean zTaoBean = GsonUtils.getPerson(response,
								ZTaoBean.class);
						// The list is replaced only when the code is 1 and data is present;
						// otherwise earlier rows stay.
						if (zTaoBean != null && zTaoBean.getCode() == 1) {
							if (zTaoBean.getData() != null) {
								list_package.clear();
								list_package.addAll(zTaoBean.getData());
								initListView();
							}
						}

					}
				});
	}

}
