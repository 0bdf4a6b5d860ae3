/*
 * Shows a paged list of commission records with the same pull-to-refresh flow as the withdrawal
 * list, but without a type filter. The first fetch starts in initData, and onCreate then shows the
 * empty image, which a successful response hides. Each response appends to list_agent, which is
 * shared with YongjinAdapter, and posts a code to mHandler, which updates the list and closes the
 * refresh or load-more indicator. The callbacks choose their codes from the live pageNumber rather
 * than a captured copy.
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
import com.talsalia.ilfx.adapter.YongjinAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.YongjinBean;
import com.talsalia.ilfx.bean.yongjninfo;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 佣金获取记录
 *
 */
public class YongJinActivity extends BaseActivity implements View.OnClickListener {


    ImageView       mIvTitleLeft;
    ImageView   mei_yongjin;
    LinearLayout ll_yongjin;
    // 刷新的View
    PullToRefreshLayout mPullToRefreshLayout;

    private YongjinAdapter mAdapter;
    private List<yongjninfo> list_agent = new ArrayList<yongjninfo>();
    private ListView agent_yongjin;
    /**
     * The next page to request. It starts at 1 and is incremented only after a successful
     * response.
     */
    private int pageNumber = 1;

    /**
     * Message codes: 1 refresh succeeded, 2 load-more succeeded, 3 refresh failed, 4 load-more
     * failed, 6 no more data. Exceptions are printed and swallowed.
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
        setContentView(R.layout.agent_yongjin);
        ((TextView)(findViewById(R.id.tv_title))).setText("佣金获取记录");
        mIvTitleLeft = (ImageView)findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        agent_yongjin = (ListView) findViewById(R.id.agent_yongjin);
        ll_yongjin = (LinearLayout) findViewById(R.id.ll_yongjin);
        mei_yongjin = (ImageView) findViewById(R.id.mei_yongjin);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);
        initData();
        // The request started in initData is asynchronous, so its callback arrives after these
        // lines and may hide the empty image again.
        mei_yongjin.setVisibility(View.VISIBLE);
        ll_yongjin.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    public void initData() {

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
        // With no network at start, nothing is fetched and the empty image stays until the user
        // refreshes.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {

            loadHttp();
        }

    }

    public void loadAccountList() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Resets to page 1 and empties the list so the refreshed first page replaces the
                // old rows.
                pageNumber = 1;
                list_agent.clear();
                list_agent.removeAll(list_agent);
                // Clears the visible rows at once and creates the adapter on first use.
                updateListview();
                loadHttp();
            }
        });
    }

    public void loadMoreAccountList() {
        loadHttp();
    }

    public void updateListview() {

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            // The adapter is bound to list_agent itself, so later additions need only
            // notifyDataSetChanged.
            mAdapter = new YongjinAdapter(getApplicationContext(), list_agent);
            agent_yongjin.setAdapter(mAdapter);
        }
        LogUtils.e("" + list_agent.toString());
    }
    /**
     * Posts the current pageNumber with a page size of 20. Both callbacks read pageNumber when
     * they run, not when the request was made.
     */
    private void loadHttp(){
        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        LogUtils.e("佣金流水:"+"https://api.example/icallApi.php"+"?action=FX_TCF_RBLOG&phone=***&agent_id="+aai.agent_id
                +"&p="+pageNumber+"&num="+20);
        OkHttpUtils.post().url("https://api.example/icallApi.php")
                .addParams("action", "FX_TCF_RBLOG")
                .addParams("phone", aai.phone)
                .addParams("code", aai.code)
                .addParams("agent_id", aai.agent_id)
                .addParams("p", pageNumber+"")
                .addParams("num", "20").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e ) {
                // An error posts 3 when pageNumber is 1 and 4 otherwise, then shows the network
                // toast.
                mHandler.obtainMessage(pageNumber == 1 ? 3 : 4).sendToTarget();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response) {
                YongjinBean yongjin = GsonUtils.getPerson(response, YongjinBean.class);
                if(yongjin != null && yongjin.getCode() == 1) {
                    pageNumber++;
                    mei_yongjin.setVisibility(View.GONE);
                    ll_yongjin.setVisibility(View.VISIBLE);

                    // Null data on success shows the empty image only when no rows exist yet.
                    if (yongjin.getData()!= null) {
                        list_agent.addAll(yongjin.getData());
                    }else{
                        if (list_agent.size() == 0) {
                            mei_yongjin.setVisibility(View.VISIBLE);
                            ll_yongjin.setVisibility(View.GONE);
                        }
                    }
                    // pageNumber has already been incremented here, so a first-page success sees 2
                    // and posts 1. A page-2 success sees 3 and posts 2.
                    mHandler.obtainMessage(pageNumber == 2 ? 1 : 2).sendToTarget();
                } else {
                    if (list_agent.size() == 0) {
                        mei_yongjin.setVisibility(View.VISIBLE);
                        ll_yongjin.setVisibility(View.GONE);
                    }
                    // No increment happened here, so a non-success reply on page 1 posts 3
                    // (refresh failed) and on a later page posts 6 (no data).
                    mHandler.obtainMessage(pageNumber == 1 ? 3 : 6).sendToTarget();
                }
            }
        });
    }

    @Override
    public void initView() {

    }
}
