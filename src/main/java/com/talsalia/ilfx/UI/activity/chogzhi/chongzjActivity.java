/*
 * Lists the user's recharge history page by page. initView requests page 1, and each time
 * LoadListView calls onLoad the page counter advances and the next page is requested. Each reply
 * with code 1 is turned into Chongzhijlbean items and posted to mUIHandler, which appends them to
 * lists and refreshes the adapter. Every reply that parses then posts a second message that ends
 * the list's loading state.
 */
package com.talsalia.ilfx.UI.activity.chogzhi;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.widget.LoadListView;
import com.talsalia.ilfx.adapter.ChongAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.Chongzhijlbean;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.HttpUtils;
import com.talsalia.ilfx.tools.MD5;
import com.talsalia.ilfx.tools.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值明细界面
 * 
 */
public class chongzjActivity extends BaseActivity implements View.OnClickListener,
		LoadListView.ILoadListener {
	private ImageView mIvTitleLeft;
	private LoadListView listview;
	private SharedPreferences myShared;
	private SharedPreferences.Editor editor;
	/**
	 * Holds the page number last requested, starting at 1. It advances on each onLoad even if that
	 * page returns nothing.
	 */
	int page = 1;
	ChongAdapter adapter;
	/**
	 * Accumulates every page received so far; the adapter is always given this whole list.
	 */
	ArrayList<Chongzhijlbean> lists = new ArrayList<Chongzhijlbean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhimix);
		initView();

	}

	@Override
	public void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("充值明细");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		listview = (LoadListView) findViewById(R.id.list_view);
		new HttpTask().execute("" + page);
	}

	/**
	 * Message 1 carries a List of beans to append, and message 2 only ends the loading state. Both
	 * are handled in posting order on the activity's thread.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				try {
					if (msg != null && msg.obj != null) {
						List<Chongzhijlbean> list = (List<Chongzhijlbean>) msg.obj;
						if (list != null) {
							lists.addAll(list);
							showListView(lists);
							listview.loadComplete();

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 2: // 停止更新
				try {
					listview.loadComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	/**
	 * 
	 * 显示数据
	 * 
	 */
	private void showListView(List<Chongzhijlbean> list) {

		if (adapter == null) {
			// The load listener is registered together with the first adapter, which ties paging
			// to the arrival of page 1.
			listview.setInterface(this);
			adapter = new ChongAdapter(this, list);
			listview.setAdapter(adapter);
		} else {
			// Later pages pass the same accumulated list, so the existing adapter is refreshed
			// instead of being replaced.
			adapter.onDateChange(list);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		page++;
		new HttpTask().execute("" + page);
	}

	class HttpTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpUtils http = new HttpUtils();
			String phone = (String) SPUtils.get(chongzjActivity.this,
					"user_phone", "");
			String agent_id = Common.getValueForPro(
					getResources().openRawResource(R.raw.aicall),
					getString(R.string.setting_reg_agent_id));
			String code = MD5.toMD5(phone + "APP_KEY_PLACEHOLDER" + agent_id);
			String[] keys = new String[] { "action", "phone", "agent_id",
					"code", "p", "num" };
			// p is the page number taken from params; num is sent as an empty value.
			String[] values = new String[] { "CHARGELOG", phone, agent_id,
					code, params[0], "" };
			return http.getJson("https://api.example/icallApi.php", keys, values, HttpUtils.METHOD_GET);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("充值记录", result);
			try {
				JSONObject jo = new JSONObject(result);
				int code = jo.optInt("code");
				switch (code) {
				case 1:// 成功
					JSONArray data = new JSONObject(result).optJSONArray(
							"data");
					if (data != null && !"".equals(data)) {
						List<Chongzhijlbean> list = new ArrayList<Chongzhijlbean>();
						for (int i = 0; i < data.length(); i++) {

							// getString throws if any of the four fields is missing, which
							// abandons the whole page and skips both handler messages.
							String phone = data.getJSONObject(i).getString(
									"phone");
							String time = data.getJSONObject(i).getString(
									"time");
							String type = data.getJSONObject(i).getString(
									"type");
							String typename = data.getJSONObject(i).getString(
									"typename");
							Chongzhijlbean cz = new Chongzhijlbean(phone, time,
									type, typename);
							list.add(cz);
						}
						Message msg = mUIHandler.obtainMessage(1);
						msg.obj = list;
						msg.sendToTarget();
					}
					break;

				default:
					break;
				}
				// This is posted for every reply that parses, including code 1. In that case it
				// follows message 1, so loading ends after the rows are added.
				mUIHandler.obtainMessage(2).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
