/*
 * Shows the signed-in account's three levels of lower agents in one list with tabs, loading each
 * level page by page from the server. Each level keeps its own cached list, and the static `type`
 * picks which one the tabs, the fetch and the list view work on. `loadHttp` works out the next
 * page from the current list's size, then posts the request. Its callbacks append parsed rows and
 * send a message code to `mHandler`. The handler then rebuilds the list adapter and tells the
 * pull-to-refresh layout how the refresh or load-more ended.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.widget.PullToRefreshLayout;
import com.talsalia.ilfx.adapter.LowerAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.bean.Lowerbean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.skin.ColorTextView;
import com.talsalia.ilfx.skin.ColorTextViewBC;
import com.talsalia.ilfx.tools.Common;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Log;

/**
 * Implements the click listener itself, so the back icon and the three level tabs share one
 * `onClick` switch on view id.
 */
public class LowerListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message codes sent from the network callbacks to `mHandler`. `NODATA` is 6, so it does not
	 * clash with the four codes 1 to 4.
	 */
	public static final int COUPONSLIST_FINISH = 0x01;
	public static final int MORE_COUPONSLIST_FINISH = 0x02;
	public static final int COUPONSLIST_FAIL = 0x03;
	public static final int MORE_COUPONSLIST_FAIL = 0x04;
	public static final int NODATA = 6;

	private ImageView mIvTitleLeft;
	private RelativeLayout rl_back;
	private TextView tv_main_title;
	private TextView user_info, user_phone, user_date;
	private ImageView mine_logo;
	private ListView lv_account_list;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * One cache per level (first, second, third). A level's rows stay here when the user moves to
	 * another tab, so going back shows them without a new request.
	 */
	private List<Lowerbean> list_lower1 = new ArrayList<Lowerbean>();
	private List<Lowerbean> list_lower2 = new ArrayList<Lowerbean>();
	private List<Lowerbean> list_lower3 = new ArrayList<Lowerbean>();
	/**
	 * Static, so it is shared by every instance of this screen and outlives it. `onCreate` resets
	 * it and `type` to 1 for that reason.
	 */
	private static int pageNumber = 1;
	private AccountFxInfo afi;
	private UserConfig config;
	private LowerAdapter adapter;
	ColorTextView account_lower1, account_lower2, account_lower3;
	ColorTextViewBC account_bottom1, account_bottom2, account_bottom3;
	/**
	 * Chooses the active cache in `loadAccountList`, `updateListview` and `loadHttp`. The code
	 * only handles the values 1, 2 and 3.
	 */
	private static int type = 1; // 1:一级，2:二级，3:三级

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lower_list);
		pageNumber = 1;
		type = 1;
		afi = AccountFxInfo.instace();
		config = UserConfig.getInstance();
		tv_main_title = (TextView) findViewById(R.id.tv_title);
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		mine_logo = (ImageView) findViewById(R.id.mine_logo);
		user_info = (TextView) findViewById(R.id.user_info);
		user_phone = (TextView) findViewById(R.id.user_phone);
		user_date = (TextView) findViewById(R.id.user_date);
		account_lower1 = (ColorTextView) findViewById(R.id.account_lower1);
		account_lower2 = (ColorTextView) findViewById(R.id.account_lower2);
		account_lower3 = (ColorTextView) findViewById(R.id.account_lower3);
		account_bottom1 = (ColorTextViewBC) findViewById(R.id.account_bottom1);
		account_bottom2 = (ColorTextViewBC) findViewById(R.id.account_bottom2);
		account_bottom3 = (ColorTextViewBC) findViewById(R.id.account_bottom3);
		lv_account_list = (ListView) findViewById(R.id.lv_account_list);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);
		account_lower1.setOnClickListener(this);
		account_lower2.setOnClickListener(this);
		account_lower3.setOnClickListener(this);
		// Must run after every `findViewById` above, because it writes into those views and may
		// start the first request at once.
		initData();
		setColorTextViewEnabled(account_lower1, true, "0");
		setColorTextViewEnabled(account_lower2, false, "1");
		setColorTextViewEnabled(account_lower3, false, "1");
		setColorTextViewBCEnabled(account_bottom1, true);
		setColorTextViewBCEnabled(account_bottom2, false);
		setColorTextViewBCEnabled(account_bottom3, false);
	}

	@Override
	public void initView() {

	}

	/**
	 * Created on the main thread while the activity is built, so `handleMessage` runs there. That
	 * is what lets network callbacks touch views through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Used for any first-page result, whether from pull-down refresh, the first load or a
			// tab switch.
			case COUPONSLIST_FINISH:
				updateListview();
				// Exceptions from `refreshFinish` are swallowed so the list rebuilt just above
				// stays on screen.
				try {
					mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				} catch (Exception e) {
				}
				break;
			case MORE_COUPONSLIST_FINISH:
				// Only raises `pageNumber`; the next `loadHttp` works the page out again from the
				// list size anyway.
				pageNumber++;
				updateListview();
				mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case COUPONSLIST_FAIL:
				mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				break;
			case MORE_COUPONSLIST_FAIL:
				mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				break;
			// Sent for a later page that added no rows, or whose JSON failed to parse.
			case NODATA:
				mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NODATA);
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	public void initData() {
		tv_main_title.setText("下级代理");
		// The avatar is loaded only when an icon URL is present. Otherwise `mine_logo` keeps the
		// image the layout gives it.
		if (!Util.isNull(afi.icon)) {
			try {
				Picasso.with(this).load(afi.icon).error(R.drawable.aa)
						.placeholder(R.drawable.aa).fit().centerCrop()
						.into(mine_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Team size is the sum of the three level counts, e.g. 3 + 5 + 2 shows "我的团队(10)".
		int count = afi.level1 + afi.level2 + afi.level3;
		user_info.setText("我的团队(" + count + ")");
		user_phone.setText("账户：" + config.phone);
		user_date.setText("创建日期：" + Common.getDate2(afi.create_time));
		account_lower1.setText("一级(" + afi.level1 + ")");
		account_lower2.setText("二级(" + afi.level2 + ")");
		account_lower3.setText("三级(" + afi.level3 + ")");
		// Pull-up is switched off on the layout, so only pull-down refresh is offered by gesture
		// here.
		mPullToRefreshLayout.setCanPullUp(false);
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				loadAccountList(1);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMoreAccountList(pageNumber);
			}
		});
		// The first request is made only when the network check passes. With no network the list
		// stays empty until the user refreshes or taps a tab.
		if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
			loadHttp(getApplicationContext());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.account_lower1:
			type = 1;
			setColorTextViewEnabled(account_lower1, true, "0");
			setColorTextViewEnabled(account_lower2, false, "1");
			setColorTextViewEnabled(account_lower3, false, "1");
			setColorTextViewBCEnabled(account_bottom1, true);
			setColorTextViewBCEnabled(account_bottom2, false);
			setColorTextViewBCEnabled(account_bottom3, false);
			// A request is made only when this level's cache is empty. `updateListview` then shows
			// the cached rows, or an empty list until the answer arrives.
			if (list_lower1.size() == 0) {
				pageNumber = 1;
				loadHttp(this);
			}
			updateListview();
			break;
		case R.id.account_lower2:
			type = 2;
			setColorTextViewEnabled(account_lower1, false, "1");
			setColorTextViewEnabled(account_lower2, true, "0");
			setColorTextViewEnabled(account_lower3, false, "1");
			setColorTextViewBCEnabled(account_bottom1, false);
			setColorTextViewBCEnabled(account_bottom2, true);
			setColorTextViewBCEnabled(account_bottom3, false);
			if (list_lower2.size() == 0) {
				pageNumber = 1;
				loadHttp(this);
			}
			updateListview();
			break;
		case R.id.account_lower3:
			type = 3;
			setColorTextViewEnabled(account_lower1, false, "1");
			setColorTextViewEnabled(account_lower2, false, "1");
			setColorTextViewEnabled(account_lower3, true, "0");
			setColorTextViewBCEnabled(account_bottom1, false);
			setColorTextViewBCEnabled(account_bottom2, false);
			setColorTextViewBCEnabled(account_bottom3, true);
			if (list_lower3.size() == 0) {
				pageNumber = 1;
				loadHttp(this);
			}
			updateListview();
			break;
		}
	}

	/**
	 * Selection state and the colour filter are set together so a tab's look matches its selected
	 * flag. The string is passed through to the view unchanged.
	 */
	private void setColorTextViewEnabled(ColorTextView t, boolean isEnable,
			String num) {
		t.setSelected(isEnable);
		t.setColorFilterEnabled(isEnable, num);
	}
	
	private void setColorTextViewBCEnabled(ColorTextViewBC t, boolean isEnable) {
		t.setSelected(isEnable);
		t.setColorFilterEnabled(isEnable);
	}

	/**
	 * 下拉刷新数据加载
	 */
	public void loadAccountList(int page) {
		// The `page` argument is not used; clearing the active cache below makes `loadHttp` work
		// out page 1.
		pageNumber = 1;
		switch (type) {
		case 1:
			list_lower1.clear();
			list_lower1.removeAll(list_lower1);
			break;

		case 2:
			list_lower2.clear();
			list_lower2.removeAll(list_lower2);
			break;

		case 3:
			list_lower3.clear();
			list_lower3.removeAll(list_lower3);
			break;
		}
		// Shows the emptied list at once, before the new rows arrive.
		updateListview();
		loadHttp(getApplicationContext());
	}

	/**
	 * 上拉刷新数据加载
	 */
	public void loadMoreAccountList(int page) {
		// The `page` argument is not used; `loadHttp` works out the next page from how many rows
		// the active level already has.
		loadHttp(getApplicationContext());
	}

	private void updateListview() {
		// Stays an empty list if `type` is not 1 to 3.
		List<Lowerbean> list_lower = new ArrayList<Lowerbean>();
		switch (type) {
		case 1:
			list_lower = list_lower1;
			break;
		case 2:
			list_lower = list_lower2;
			break;
		case 3:
			list_lower = list_lower3;
			break;
		}
		// A new adapter is built on each call and gets the cache list object itself, so rows added
		// later show up on the next rebuild.
		adapter = new LowerAdapter(getApplicationContext(), list_lower);
		lv_account_list.setAdapter(adapter);
	}

	/**
	 * 加载网络数据
	 */
	public void loadHttp(Context context) {
		int size1 = list_lower1.size();
		int size2 = list_lower2.size();
		int size3 = list_lower3.size();
		switch (type) {
		case 1:
			// Pages hold 20 rows. A full cache of 40 rows gives page 40/20+1 = 3, an empty one
			// gives page 1, and 25 rows gives 25/20+2 = 3.
			if (size1 % 20 == 0) {
				pageNumber = size1 / 20 + 1;
			} else {
				pageNumber = size1 / 20 + 2;
			}
			break;
		case 2:
			if (size2 % 20 == 0) {
				pageNumber = size2 / 20 + 1;
			} else {
				pageNumber = size2 / 20 + 2;
			}
			break;
		case 3:
			if (size3 % 20 == 0) {
				pageNumber = size3 / 20 + 1;
			} else {
				pageNumber = size3 / 20 + 2;
			}
			break;
		}

		// the level and page asked for: the answer belongs to them even if the user switches levels meanwhile
		final int level = type;
		final int page = pageNumber;
		AppActionImpl aai = new AppActionImpl(context);
		// The page size "20" sent here must match the 20 used in the page arithmetic above.
		aai.GetLower("20", pageNumber + "", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Message msg = new Message();
				// Starts as no-new-rows: success for page 1, `NODATA` for a later page. It is
				// raised below only once a row is parsed.
				msg.what = page == 1 ? COUPONSLIST_FINISH : NODATA;
				try {
					switch (level) {
					case 1:
						// Only the "level1" block of the answer is read. Any row that lacks a
						// field ends parsing with a `JSONException`, and rows already added stay
						// in the list.
						JSONObject level1 = response.getJSONObject("level1");
						int num = level1.getInt("num");
						if (num > 0) {
							JSONArray data = level1.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = data.getJSONObject(i);
								Lowerbean lower = new Lowerbean();
								lower.nickname = item.getString("nickname");
								lower.icon = item.getString("icon");
								lower.level_id = item.getString("level_id");
								lower.level_name = item.getString("level_name");
								lower.phone = item.getString("phone");
								lower.uid = item.getString("uid");
								lower.addtime = item.getString("addtime");
								list_lower1.add(lower);
								// At least one row was added, so a later page now counts as a
								// successful load-more.
								msg.what = page == 1 ? COUPONSLIST_FINISH : MORE_COUPONSLIST_FINISH;
							}
						}
						break;
					case 2:
						JSONObject level2 = response.getJSONObject("level2");
						int num2 = level2.getInt("num");
						if (num2 > 0) {
							JSONArray data = level2.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = data.getJSONObject(i);
								Lowerbean lower = new Lowerbean();
								lower.nickname = item.getString("nickname");
								lower.icon = item.getString("icon");
								lower.level_id = item.getString("level_id");
								lower.level_name = item.getString("level_name");
								lower.phone = item.getString("phone");
								lower.addtime = item.getString("addtime");
								list_lower2.add(lower);
								msg.what = page == 1 ? COUPONSLIST_FINISH : MORE_COUPONSLIST_FINISH;
							}
						}
						break;
					case 3:
						JSONObject level3 = response.getJSONObject("level3");
						int num3 = level3.getInt("num");
						if (num3 > 0) {
							JSONArray data = level3.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = data.getJSONObject(i);
								Lowerbean lower = new Lowerbean();
								lower.nickname = item.getString("nickname");
								lower.icon = item.getString("icon");
								lower.level_id = item.getString("level_id");
								lower.level_name = item.getString("level_name");
								lower.phone = item.getString("phone");
								lower.addtime = item.getString("addtime");
								list_lower3.add(lower);
								msg.what = page == 1 ? COUPONSLIST_FINISH : MORE_COUPONSLIST_FINISH;
							}
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure is reported the same way as an answer with no rows.
					msg.what = page == 1 ? COUPONSLIST_FINISH : NODATA;
				}
				mHandler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("erorr", error.toString());
				Message message = Message.obtain();
				// Network failures map to the refresh or load-more failure state, depending on
				// which page was asked for.
				message.what = page == 1 ? COUPONSLIST_FAIL : MORE_COUPONSLIST_FAIL;
				mHandler.sendMessage(message);
			}
		});
	}
}
