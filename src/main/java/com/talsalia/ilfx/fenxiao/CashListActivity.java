/*
 * Displays one category of commission withdrawal records in a pull-to-refresh list, the category
 * coming from the integer "load_type" intent extra. initData sets the title, registers the refresh
 * listener and fetches the first page when a network is available. loadHttp asks the server for 20
 * records of the current page and category; its response callback appends them to list_cash,
 * advances page and posts a what-code to mHandler, which redraws the list and ends the pull
 * animation as success or failure. page and list_cash are the shared state: a refresh resets both
 * before reloading, and each successful load moves page forward by one.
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.widget.PullToRefreshLayout;
import com.talsalia.ilfx.adapter.CashRecordAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.CashRecord;
import com.talsalia.ilfx.bean.CashRecordbean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.tools.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.linphone.core.Log;

public class CashListActivity extends BaseActivity implements View.OnClickListener{

    ImageView mIvTitleLeft;//左上角  返回布局

    private RelativeLayout rl_back;
    private TextView tv_main_title;
    private ListView lv_account_record;
    private PullToRefreshLayout mPullToRefreshLayout;
    private CashRecordAdapter   adapter;

    private int page=1;
    /**
     * Only the values 1 to 3 get a title; the value is also sent to the server and handed to the
     * adapter.
     */
    private int load_type = -1;//1:已提，2:待提，3:提现失败
    private List<CashRecord> list_cash = new ArrayList<CashRecord>();

    public static final int CASH_YT = 1;//已提出
    public static final int CASH_DT = 2;//待提出
    public static final int CASH_DJ = 3;//提现失败

    /**
     * Codes 1 and 2 redraw the list, then end a refresh or a load-more as succeeded; 3 and 4 end a
     * refresh or a load-more as failed without redrawing.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    updateListview();
                    try{
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }catch(Exception e){}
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
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_cash);

        tv_main_title = (TextView) findViewById(R.id.tv_title);

        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        lv_account_record = (ListView) findViewById(R.id.lv_account_record);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view) ;

        initData();

    }

    /**
     * Pull-down refresh path: restarts from the first page with an empty list, and redraws the
     * empty list before the request so old records vanish at once.
     */
    public void loadAccountList(int page){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CashListActivity.this.page = 1;
                list_cash.clear();
                list_cash.removeAll(list_cash);
                updateListview();
                loadHttp(getApplicationContext());
            }
        });
    }

    /**
     * Fetches whatever page the counter holds after the last successful load.
     */
    public void loadMoreAccountList(int page){
        loadHttp(getApplicationContext());
    }


    /**
     * The adapter is built on the first call from list_cash and load_type, so load_type must
     * already be read; later calls only notify the existing adapter.
     */
    private void updateListview() {
        if(adapter!=null)
            adapter.notifyDataSetChanged();
        else{
            adapter = new CashRecordAdapter(getApplicationContext(),list_cash,load_type);
            lv_account_record.setAdapter(adapter);
        }
    }

    @Override
    public void initView() {



    }


    @Override
    protected void onResume() {
        super.onResume();
    };

    public void initData() {
        // A missing extra gives 0, which matches no title case but is still sent as the record
        // type.
        load_type = getIntent().getIntExtra("load_type", 0);
        switch (load_type) {
            case CASH_YT:
                tv_main_title.setText("已提佣金记录");
                break;
            case CASH_DT:
                tv_main_title.setText("待提佣金记录");
                break;
            case CASH_DJ:
                tv_main_title.setText("提现失败佣金记录");
                break;
        }

        // Pulling up is turned off, so the list fills only through pull-down refresh and the
        // initial load.
        mPullToRefreshLayout.setCanPullUp(false);

        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadAccountList(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMoreAccountList(2);
            }
        });

        // Without a network at start nothing is requested, and no adapter is set until the user
        // pulls to refresh.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext()))
            loadHttp(getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_title_left:
                finish();
                break;
        }
    }
    /**
     *加载佣金提现记录的网络数据
     */
    public void loadHttp(Context context){
        AppActionImpl aai = new AppActionImpl(context);
        // Sends page size 20, the current page and the record type, all as strings.
        aai.GetCashRecord("20", page + "",	load_type+"", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message msg = new Message();
                try {

                    CashRecordbean crb = GsonUtils.getPerson(response, CashRecordbean.class);
                    if (crb != null) {
                        if (crb.getCode() == 1) {
                            list_cash.addAll(crb.getData());
                            // page advances only on success, so a failed request leaves the same
                            // page to be asked for again. Example: the first load succeeds and
                            // page becomes 2; a later failure then posts 4, not 3.
                            page += 1;
                            msg.what = 1;
                        } else {
                            Toast.makeText(getApplicationContext(), crb.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                            msg.what = page == 1 ? 3 : 4;
                        }

                    } else {
                        // A reply that does not parse into the bean counts as a failure, just like
                        // a code other than 1.
                        msg.what = page == 1 ? 3 : 4;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = page == 1 ? 3 : 4;
                }
                mHandler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("erorr", error.toString());
                // Same page-based choice between refresh failure and load-more failure as in the
                // success listener.
                mHandler.sendEmptyMessage(page == 1 ? 3 : 4);
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
