/*
 * Shows a paged list of withdrawal records filtered by the "tixian_type" extra, which also picks
 * the title. Pull-to-refresh resets the page counter and list and then fetches again; load-more
 * fetches the next page of 20. Each response appends to list_agent, which is shared with the
 * adapter, and posts a message code to mHandler. mHandler refreshes the adapter and closes the
 * refresh or load-more indicator with success, failure or no-data. The first fetch happens only if
 * the network is available.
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
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.widget.PullToRefreshLayout;
import com.talsalia.ilfx.adapter.TiXianAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.HTiXianBean;
import com.talsalia.ilfx.bean.HTiXianInfo;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TixianActivity extends BaseActivity implements View.OnClickListener {

    ImageView mIvTitleLeft;
    ImageView mei_tixian;
    LinearLayout ll_tixian;
    // 刷新的View
    PullToRefreshLayout mPullToRefreshLayout;

    private TextView tv_title;
    private TiXianAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so adds and clears appear after
     * notifyDataSetChanged.
     */
    private List<HTiXianInfo> list_agent = new ArrayList<HTiXianInfo>();
    private ListView agent_tixian;
    /**
     * Read from the intent with default 0. It is sent as the request's type and passed to the
     * adapter; values outside 1 to 3 leave the title unset.
     */
    private int tixian_type = -1;// 1提现成功 2提现中 3 提现失败
    /**
     * The next page to request. It starts at 1 and grows only after a successful response, so a
     * failed page is asked for again next time.
     */
    private int pageNumber = 1;
    public static final int CASH_TI1 = 1;
    public static final int CASH_TI2 = 2;
    public static final int CASH_TI3 = 3;

    /**
     * Message codes: 1 refresh succeeded, 2 load-more succeeded, 3 refresh failed, 4 load-more
     * failed, 6 no more data. Exceptions while handling are printed and swallowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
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
                    default:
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
        setContentView(R.layout.agent_tixian);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        agent_tixian = (ListView) findViewById(R.id.agent_tixian);
        ll_tixian = (LinearLayout) findViewById(R.id.ll_tixian);
        mei_tixian = (ImageView) findViewById(R.id.mei_tixian);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);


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
        tixian_type = getIntent().getIntExtra("tixian_type", 0);
        switch (tixian_type) {
            case 1:
                tv_title.setText("已提现");
                break;
            case 2:
                tv_title.setText("提现中");
                break;
            case 3:
                tv_title.setText("提现失败");
                break;
            default:
                break;
        }
        // 下拉刷新监听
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
        // With no network at start, nothing is fetched and no message is shown until the user
        // refreshes.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {

            loadHttp(getApplicationContext());
        }

    }

    public void loadAccountList() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Resets to page 1 and empties the list so the first page replaces the old rows
                // rather than being appended to them.
                pageNumber = 1;
                list_agent.clear();
                list_agent.removeAll(list_agent);
                // Updating before the fetch clears the visible rows at once, and on first use
                // creates the adapter.
                updateListview();
                loadHttp(getApplicationContext());
            }
        });
    }

    public void loadMoreAccountList() {
        loadHttp(getApplicationContext());
    }

    /**
     * Builds the adapter on first use, bound to list_agent and tixian_type; later calls only
     * notify it.
     */
    private void updateListview() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new TiXianAdapter(getApplicationContext(), list_agent, tixian_type);
            agent_tixian.setAdapter(mAdapter);

        }
    }

    public void loadHttp(final Context context) {
        // Captures the requested page, because onResponse increments pageNumber before the message
        // code is chosen. For example, a page 1 success leaves pageNumber 2 but still posts 1.
        final int page = pageNumber;
        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        LogUtils.e("合伙人提现:" + "https://api.example/icallApi.php" + "?action=FX_HHR_CASH_LOG&phone=" + aai.phone + "&type=" + tixian_type + "&agent_id=" + aai.agent_id
                + "&p=" + pageNumber + "&num=" + 20);
        OkHttpUtils.post().url("https://api.example/icallApi.php")
                .addParams("action", "FX_HHR_CASH_LOG")
                .addParams("phone", aai.phone)
                .addParams("code", aai.code)
                .addParams("type", tixian_type + "")
                .addParams("agent_id", aai.agent_id)
                .addParams("p", pageNumber + "")
                .addParams("num", "20").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                // Failure toast, then message 3 for a first-page request or 4 for a later page.
                mHandler.obtainMessage(page == 1 ? 3 : 4).sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                HTiXianBean tiXianBean = GsonUtils.getPerson(response, HTiXianBean.class);
                if (tiXianBean != null && tiXianBean.getCode() == 1) {
                    pageNumber++;
                    mei_tixian.setVisibility(View.GONE);
                    ll_tixian.setVisibility(View.VISIBLE);

                    // A success with null data shows the empty image only if no rows have loaded
                    // yet; earlier pages stay visible.
                    if (tiXianBean.getData() != null) {
                        list_agent.addAll(tiXianBean.getData());
                    } else {
                        if (list_agent.size() == 0) {
                            mei_tixian.setVisibility(View.VISIBLE);
                            ll_tixian.setVisibility(View.GONE);
                        }
                    }
                    mHandler.obtainMessage(page == 1 ? 1 : 2).sendToTarget();
                } else {
                    if (list_agent.size() == 0) {
                        mei_tixian.setVisibility(View.VISIBLE);
                        ll_tixian.setVisibility(View.GONE);
                    }
                    // A non-success reply ends a first-page request as message 1 and a later page
                    // as 6, no data. For example, a failing page 3 posts 6.
                    mHandler.obtainMessage(page == 1 ? 1 : 6).sendToTarget();
                }
            }
        });

    }

}
