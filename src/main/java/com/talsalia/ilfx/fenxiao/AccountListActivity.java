/*
 * Shows two paged record lists, account entries and package commission entries, in one
 * pull-to-refresh area, with tabs a1 and a2 switching between them. Account pages come through
 * AppActionImpl.GetAccountList with Volley listeners, while commission pages come from a direct
 * OkHttp post. Each callback appends to its own list, advances its own page counter and posts a
 * result code to mHandler, which redraws the visible list and ends the refresh or load-more
 * gesture. The field type, 1 or 2, is shared by the tab clicks, the refresh listener and
 * updateListview, so it decides which list is shown and which one reloads.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.widget.PullToRefreshLayout;
import com.talsalia.ilfx.adapter.AccountListAdapter;
import com.talsalia.ilfx.adapter.TaoCanListAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountListData;
import com.talsalia.ilfx.bean.AccountListbean;
import com.talsalia.ilfx.bean.YongjinBean;
import com.talsalia.ilfx.bean.yongjninfo;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.skin.ColorTextView;
import com.talsalia.ilfx.skin.ColorTextViewBC;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import org.linphone.core.Log;

public class AccountListActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout a1, a2;
    ColorTextView yishiy, wei;
    ColorTextViewBC yishi, we2;


    private TextView tv_main_title;

    private ListView lv_account_record;
    private ListView lv_account_record2;

    ImageView mIvTitleLeft;

    private RelativeLayout rl_back;

    private AccountListAdapter adapter;
    TaoCanListAdapter adapter2;

    /**
     * Next page to request for each list. It starts at 1 and rises only after a successful
     * response, so a value of 2 just after a success means the first page has arrived.
     */
    private int accountPage = 1;
    private int commissionPage = 1;

    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Rows for tab 1; this list object is only cleared and appended to, never replaced, so the
     * adapter built over it can simply be notified.
     */
    private List<AccountListData> list_account = new ArrayList<AccountListData>();

    /**
     * Rows for tab 2, handled the same way as list_account.
     */
    private List<yongjninfo> list_account1 = new ArrayList<yongjninfo>();

    /**
     * Active tab, 1 for account records and 2 for commission records; it selects the list to show,
     * refresh and load more.
     */
    int type = 1;

    /**
     * Result codes: 1 means the first page loaded and ends the refresh, 2 means a later page
     * loaded and ends load-more, 3 means refresh failed, 4 means load-more failed, and 6 means
     * there is no more data. The catch keeps an exception in the list or layout calls from
     * escaping the message loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        updateListview();
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        break;
                    case 2:
                        updateListview();
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        break;
                    case 3:
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        break;
                    case 4:
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        break;
                    case 6:
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NODATA);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_list);
        accountPage = 1;
        commissionPage = 1;
        type = 1;
        tv_main_title = (TextView) findViewById(R.id.tv_title);
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        lv_account_record = (ListView) findViewById(R.id.lv_account_record);
        lv_account_record2 = (ListView) findViewById(R.id.lv_account_record2);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);

        a1 = (LinearLayout) findViewById(R.id.a1);
        a2 = (LinearLayout) findViewById(R.id.a2);
        a1.setOnClickListener(this);
        a2.setOnClickListener(this);
        yishiy = (ColorTextView) findViewById(R.id.yishiy);
        wei = (ColorTextView) findViewById(R.id.wei);
        yishi = (ColorTextViewBC) findViewById(R.id.yishi);
        we2 = (ColorTextViewBC) findViewById(R.id.we2);

        // Start on the account tab, which matches the initial type of 1.
        setColorTextViewEnabled(yishiy, true, "0");
        setColorTextViewEnabled(wei, false, "1");
        setColorTextViewBCEnabled(yishi,true);
        setColorTextViewBCEnabled(we2,false);

        initData();
    }

    private void setColorTextViewEnabled(ColorTextView textView, boolean isEnabled ,String num) {
        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled,num);
    }
    private void setColorTextViewBCEnabled(ColorTextViewBC textView, boolean isEnabled) {
        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled);
    }

	/*
	 * 加载账户流水*/


    public void loadAccountList() {
        // A refresh restarts only the visible list: its counter goes back to 1 and its rows are
        // cleared before the request, so the new first page replaces the old rows instead of being
        // added after them.
        if (type == 1) {
            accountPage = 1;
            list_account.clear();
            list_account.removeAll(list_account);
            loadHttp(getApplicationContext());
        } else if (type == 2) {
            commissionPage = 1;
            list_account1.clear();
            list_account1.removeAll(list_account);
            loadCommissionLogHttp();
        }
        // This runs before any response arrives, so the cleared list shows empty until mHandler
        // redraws it.
        updateListview();
    }

    /**
     * Load-more keeps the existing rows and requests the page the counter already points to.
     */
    public void loadMoreAccountList() {
        if (type == 1) {
            loadHttp(getApplicationContext());
        } else if (type == 2) {
            loadCommissionLogHttp();
        }
    }

    /**
     * Each adapter is created the first time its tab is shown and only notified after that, which
     * works because the list fields are never reassigned.
     */
    private void updateListview() {
        switch (type) {
            case 1:
                lv_account_record.setVisibility(View.VISIBLE);
                lv_account_record2.setVisibility(View.GONE);
                if (adapter == null) {
                    adapter = new AccountListAdapter(getApplicationContext(), list_account);
                    lv_account_record.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                lv_account_record.setVisibility(View.GONE);
                lv_account_record2.setVisibility(View.VISIBLE);
                if (adapter2 == null) {
                    adapter2 = new TaoCanListAdapter(getApplicationContext(), list_account1);
                    lv_account_record2.setAdapter(adapter2);
                } else {
                    adapter2.notifyDataSetChanged();
                }
                break;
        }

    }

    public void initData() {
        tv_main_title.setText("账户流水");
        // Pull-up is switched off here, and nothing in this class switches it back on.
        mPullToRefreshLayout.setCanPullUp(false);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadAccountList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMoreAccountList();
            }
        });
        // Both lists are fetched at start so that switching tabs usually finds data. With no
        // network, nothing loads until the user pulls to refresh or taps a tab whose list is still
        // empty.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
            loadHttp(getApplicationContext());
            loadCommissionLogHttp();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.a1:
                setColorTextViewEnabled(yishiy,true,"0");
                setColorTextViewEnabled(wei,false,"1");
                setColorTextViewBCEnabled(yishi,true);
                setColorTextViewBCEnabled(we2,false);
                type = 1;
                // Fetch only when this list has no rows, for example when the startup request
                // failed; otherwise the rows already loaded are shown with no new request.
                if (list_account.size() == 0) {
                    accountPage = 1;
                    loadHttp(this);
                }
                updateListview();
                break;
            case R.id.a2:
                setColorTextViewEnabled(yishiy,false,"1");
                setColorTextViewEnabled(wei,true,"0");
                setColorTextViewBCEnabled(yishi,false);
                setColorTextViewBCEnabled(we2,true);
                type = 2;
                // Same rule as for tab 1: request page 1 only when there are no commission rows
                // yet.
                if (list_account1.size() == 0) {
                    commissionPage = 1;
                    loadCommissionLogHttp();
                }
                updateListview();
                break;
            default:
                break;
        }
    }


    public void loadHttp(Context context) {
        AppActionImpl aai = new AppActionImpl(context);
        // Asks for 20 rows per page; both the row count and the page number are sent as strings.
        aai.GetAccountList("20", accountPage + "", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Message msg = new Message();
                try {
                    AccountListbean alb = GsonUtils.getPerson(response, AccountListbean.class);
                    if (alb != null) {
                        if (alb.getCode() == 1) {
                            list_account.addAll(alb.getData());
                            accountPage++;
                            // The counter has just been incremented. Starting from 1, the first
                            // success makes it 2 and sends code 1 (refresh finished); the next
                            // success makes it 3 and sends code 2 (load-more finished).
                            msg.what = accountPage == 2 ? 1 : 2;
                        } else
                            msg.what = accountPage == 1 ? 3 : 6;
                    } else msg.what = accountPage == 1 ? 3 : 4;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = accountPage == 1 ? 3 : 4;
                }
                mHandler.sendMessage(msg);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("erorr", error.toString());
                // The page counter is unchanged on error, so a retry asks for the same page again.
                mHandler.obtainMessage(accountPage == 1 ? 3 : 4).sendToTarget();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Posts the commission request with the phone, code and agent_id held by a new AppActionImpl,
     * and asks for 20 rows of page commissionPage.
     */
    private void loadCommissionLogHttp() {
        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        // The log line hides the phone number but shows the agent id and the page.
        LogUtils.e("套餐佣金流水:https://api.service.example/icallApi.php?action=FX_TCF_RBLOG&phone=***&agent_id=" + aai.agent_id + "&p=" + commissionPage + "&num=" + "20");
        OkHttpUtils.post().url("https://api.service.example/icallApi.php")
                .addParams("action", "FX_TCF_RBLOG")
                .addParams("phone", aai.phone)
                .addParams("code", aai.code)
                .addParams("agent_id", aai.agent_id)
                .addParams("p", commissionPage + "")
                .addParams("num", "20")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.obtainMessage(commissionPage == 1 ? 3 : 4).sendToTarget();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                YongjinBean yongjin = GsonUtils.getPerson(response, YongjinBean.class);
                if (yongjin != null && yongjin.getCode() == 1) {
                    commissionPage++;
                    // A success with null data still advances the page, so the next load-more asks
                    // for the following page.
                    if (yongjin.getData() != null) {
                        list_account1.addAll(yongjin.getData());
                    }
                    // Same mapping as for account pages: a counter of 2 means the first page just
                    // arrived and ends the refresh; anything higher ends load-more.
                    mHandler.obtainMessage(commissionPage == 2 ? 1 : 2).sendToTarget();

                } else {
                    // A null bean or a non-success code gives 3 on the first page and 6 (no more
                    // data) after that.
                    mHandler.obtainMessage(commissionPage == 1 ? 3 : 6).sendToTarget();
                }
            }
        });
    }

    @Override
    public void initView() {
    }
}
