/*
 * Shows a paged list of remote records in a ListView with pull-to-refresh, and a placeholder image
 * when there are none. onCreate binds the views and then calls initData, which registers the
 * refresh listener and loads the first page if the network is available. loadHttp posts the
 * current pageNumber with a page size of 20. A successful reply is appended to list_agent and
 * advances pageNumber. Each reply is reported to mHandler as a message code, and the handler
 * refreshes the adapter and closes the refresh or load-more indicator. loadAccountList resets
 * pageNumber and list_agent before fetching again.
 */
package com.talsalia.ilfx.fenxiao;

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
import com.talsalia.ilfx.adapter.ZhuceAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.ZhuCeBean;
import com.talsalia.ilfx.bean.ZhuCeinfo;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ZhuCeActivity extends BaseActivity implements View.OnClickListener {


    ImageView mIvTitleLeft;
    ImageView mei_zhuc;
    LinearLayout ll_zhuc;
    PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Backing list handed to the adapter. onResponse appends each page here, and loadAccountList
     * empties it, so the ListView reflects changes only after updateListview runs.
     */
    private List<ZhuCeinfo> list_agent = new ArrayList<>();
    private ZhuceAdapter mAdapter;
    private ListView agent_zhuc;

    /**
     * Page to request next. It starts at 1, rises by one after each reply with code 1, and goes
     * back to 1 on refresh.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_zuc);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("用户注册记录");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        agent_zhuc = (ListView) findViewById(R.id.agent_zhuc);

        ll_zhuc = (LinearLayout) findViewById(R.id.ll_zhuc);
        mei_zhuc = (ImageView) findViewById(R.id.mei_zhuc);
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
        // Pull-up is switched off here, so the layout starts with pull-down refresh only.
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
        // With no network, no request is sent. mei_zhuc and ll_zhuc keep their layout visibility,
        // because they are changed only in onResponse.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext()))
            loadHttp();
    }

    //加载首页数据
    public void loadAccountList() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The page is reset and the list emptied before loadHttp, so the request asks for
                // page 1. Its reply is then reported with the refresh codes 1 or 3.
                pageNumber = 1;
                list_agent.clear();
                list_agent.removeAll(list_agent);
                updateListview();
                loadHttp();
            }
        });
    }

    public void loadMoreAccountList() {
        loadHttp();
    }

    //更新ui
    public void updateListview() {
        // The first call builds the adapter over list_agent. Later calls only notify it, because
        // it reads the same list object.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new ZhuceAdapter(getApplicationContext(), list_agent);
            agent_zhuc.setAdapter(mAdapter);
        }
    }


    /**
     * The message codes mean the following: 1 is refresh success, 2 is load-more success, 3 is
     * refresh failure, 4 is load-more failure, and 6 is load-more with no data. Any other code is
     * ignored. loadHttp picks each code from whether the requested page was 1.
     */
    private Handler mHandler = new Handler() {
        @Override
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

    private void loadHttp() {
        final AppActionImpl aai = new AppActionImpl(getApplicationContext());
        // The page is captured when the request is sent, because onResponse increments pageNumber.
        // For example, an error on page 1 sends 3, while an error on page 2 sends 4.
        final int page = pageNumber;
        LogUtils.e("合伙人其下用户注册记录:" + "https://api.example/icallApi.php?action=FX_HHR_USER_DAILY&" + "phone=" + aai.phone + "&" + "agent_id=" + aai.agent_id + "&" + "p=" + pageNumber + "&num=20&" + "code=" + "***");
        OkHttpUtils.post()
                .url("https://api.example/icallApi.php")
                .addParams("action", "FX_HHR_USER_DAILY")
                .addParams("phone", aai.phone)
                .addParams("code", aai.code)
                .addParams("agent_id", aai.agent_id)
                .addParams("p", pageNumber + "")
                .addParams("num", "20")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        mHandler.obtainMessage(page == 1 ? 3 : 4).sendToTarget();
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        ZhuCeBean zhuCeBean = GsonUtils.getPerson(response, ZhuCeBean.class);

                        // Only reply code 1 counts as success. pageNumber advances even when
                        // getData is null.
                        if (zhuCeBean != null && zhuCeBean.getCode() == 1) {
                            pageNumber = pageNumber + 1;
                            mei_zhuc.setVisibility(View.GONE);
                            ll_zhuc.setVisibility(View.VISIBLE);
                            if (zhuCeBean.getData() != null) {
                                list_agent.addAll(zhuCeBean.getData());
                            } else if (list_agent.size() == 0) {
                                mei_zhuc.setVisibility(View.VISIBLE);
                                ll_zhuc.setVisibility(View.GONE);
                            }
                            mHandler.obtainMessage(page == 1 ? 1 : 2).sendToTarget();

                        } else {
                            if (list_agent.size() == 0) {
                                mei_zhuc.setVisibility(View.VISIBLE);
                                ll_zhuc.setVisibility(View.GONE);
                            }
                            // A non-success reply on page 1 still ends the refresh with SUCCEED
                            // through code 1. On later pages it ends load-more with NODATA through
                            // code 6.
                            mHandler.obtainMessage(page == 1 ? 1 : 6).sendToTarget();
                        }
                    }
                });

    }

}
