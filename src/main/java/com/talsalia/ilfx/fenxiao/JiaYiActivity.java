/*
 * Shows a paged list of transaction records split over two tabs, each backed by its own list that
 * is kept when the user switches tabs. loadHttp posts a request for the current tab, appends the
 * returned items to that tab's list, and then signals mHandler, which rebuilds the adapter and
 * ends the pull-to-refresh animation with success, failure or no-data. The static type field
 * chooses which tab and list the list view, the request and the refresh code act on, and onCreate
 * resets it to 1. Pulling down clears the current tab's list and reloads it from the first page,
 * while pulling up is switched off in onCreate.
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
import com.talsalia.ilfx.adapter.JiaoYiAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.JiaoYiBean;
import com.talsalia.ilfx.bean.JiaoYiInfo;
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

/**
 * Handles clicks on the back icon and on the two tab layouts a1 and a2.
 */
public class JiaYiActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout tabPayTime;

    LinearLayout tabOrderTime;

    /**
     * Container shown while the current tab has records; it is hidden in favour of the mei image
     * when that tab's list stays empty.
     */
    LinearLayout goup;

    ColorTextView yishiy;

    ColorTextView wei;

    ColorTextViewBC yishi;

    ColorTextViewBC we2;

    ImageView mIvTitleLeft;

    ListView jiaoyi_list;

    ImageView mei;

    JiaoYiAdapter adapter;

    /**
     * Message codes: 1 and 2 rebuild the list after a first or later page succeeded, 3 and 4 mark
     * a failed first or later page, and 6 ends load-more with no data.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            try
            {

                switch (msg.what)
                {
                    case 1:
                        updateListview();
                        // An exception from refreshFinish is dropped here without printing; the
                        // other cases reach the outer catch, which prints it.
                        try
                        {
                            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                        }
                        catch (Exception e)
                        {

                        }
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

                    // Sent when a later page comes back without code 1.
                    case 6:
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NODATA);
                        break;
                    default:
                        break;
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    };


    /**
     * Overwritten by loadHttp from the current list size before each request, so any earlier value
     * is replaced.
     */
    int pageNo = 1;

    private List<JiaoYiInfo> list_jiaoyi1 = new ArrayList<JiaoYiInfo>();

    private List<JiaoYiInfo> list_jiaoyi2 = new ArrayList<JiaoYiInfo>();

    /**
     * Static, so it is shared by every instance of this activity; onCreate sets it back to 1.
     */
    private static int type = 1;

    private TextView tv_shijian;

    /**
     * Builds a fresh adapter over the live list of the current tab rather than a copy. For a type
     * other than 1 or 2, it shows the new empty list.
     */
    private void updateListview()
    {
        List<JiaoYiInfo> list_jiaoyi = new ArrayList<JiaoYiInfo>();
        switch (type)
        {
            case 1:
                list_jiaoyi = list_jiaoyi1;
                break;
            case 2:
                list_jiaoyi = list_jiaoyi2;
                break;

            default:
                break;
        }
        
        adapter = new JiaoYiAdapter(getApplicationContext(), list_jiaoyi);
        jiaoyi_list.setAdapter(adapter);

    }

    PullToRefreshLayout mPullToRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiaoyi);
        // Needed because the static type may still hold 2 from an earlier instance, which would
        // not match the tab 1 highlighting set below.
        type = 1;
        pageNo = 1;
        ((TextView)findViewById(R.id.tv_title)).setText("交易记录");
        mIvTitleLeft = (ImageView)findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        tabPayTime = (LinearLayout)findViewById(R.id.a1);
        tabOrderTime = (LinearLayout)findViewById(R.id.a2);
        goup = (LinearLayout)findViewById(R.id.goup);

        tabPayTime.setOnClickListener(this);
        tabOrderTime.setOnClickListener(this);

        yishiy = (ColorTextView)findViewById(R.id.yishiy);
        wei = (ColorTextView)findViewById(R.id.wei);
        yishi = (ColorTextViewBC)findViewById(R.id.yishi);
        we2 = (ColorTextViewBC)findViewById(R.id.we2);

        tv_shijian = (TextView)findViewById(R.id.tv_shijian);

        // Highlights the first tab to match type 1: the selected text view gets "0" and the other
        // gets "1".
        setColorTextViewEnabled(yishiy, true, "0");
        setColorTextViewEnabled(wei, false, "1");
        setColorTextViewBCEnabled(yishi, true);
        setColorTextViewBCEnabled(we2, false);

        jiaoyi_list = (ListView)findViewById(R.id.jiaoyi_list);
        mei = (ImageView)findViewById(R.id.mei_jiaoyi);

        mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.shop_refresh_view);
        // Load-more by pulling up is off, so onLoadMore and the handler codes 2, 4 and 6 are
        // reached only if something else enables it.
        mPullToRefreshLayout.setCanPullUp(false);
        mPullToRefreshLayout.setOnRefreshListener(new refreshlisenter());

        // Without a network, no request is made and the list stays empty until the user pulls
        // down.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext()))
        {
            loadHttp(getApplicationContext());
        }

    }

    private class refreshlisenter implements PullToRefreshLayout.OnRefreshListener
    {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
        {
            loadAccountList();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
        {
            loadMoreAccountList();
        }
    }

    /**
     * Clears only the current tab's list, so the other tab keeps its cached items.
     */
    public void loadAccountList()
    {
        pageNo = 1;
        switch (type)
        {
            case 1:
                list_jiaoyi1.clear();
                list_jiaoyi1.removeAll(list_jiaoyi1);
                break;
            case 2:
                list_jiaoyi2.clear();
                list_jiaoyi2.removeAll(list_jiaoyi2);
                break;

            default:
                break;
        }
        // Shows the emptied list straight away; loadHttp then derives page 1 because the list size
        // is now 0.
        updateListview();
        loadHttp(getApplicationContext());
    }

    public void loadMoreAccountList()
    {
        loadHttp(getApplicationContext());
    }

    @Override
    public void initView()
    {

    }

    private void setColorTextViewEnabled(ColorTextView textView, boolean isEnabled, String num)
    {
        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled, num);
    }

    private void setColorTextViewBCEnabled(ColorTextViewBC textView, boolean isEnabled)
    {
        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_title_left:
                finish();
                break;
            // Switches to the first tab and relabels the time column. The second tab does the same
            // with its own label and type 2.
            case R.id.a1:
                setColorTextViewEnabled(yishiy, true, "0");
                setColorTextViewEnabled(wei, false, "1");
                setColorTextViewBCEnabled(yishi, true);
                setColorTextViewBCEnabled(we2, false);
                tv_shijian.setText("支付时间");
                goup.setVisibility(View.VISIBLE);
                type = 1;
                // Requests only when this tab has no items yet; otherwise the cached items are
                // shown without a network call.
                if (list_jiaoyi1.size() == 0)
                {
                    pageNo = 1;
                    loadHttp(this);
                }
                // Runs as soon as the request is sent, so it shows the cached list, or an empty
                // one while loading, until the handler rebuilds it.
                updateListview();
                break;
            case R.id.a2:
                setColorTextViewEnabled(yishiy, false, "1");
                setColorTextViewEnabled(wei, true, "0");
                setColorTextViewBCEnabled(yishi, false);
                setColorTextViewBCEnabled(we2, true);
                tv_shijian.setText("下单时间");
                goup.setVisibility(View.VISIBLE);
                type = 2;
                if (list_jiaoyi2.size() == 0)
                {
                    pageNo = 1;
                    loadHttp(this);
                }
                updateListview();
                break;

            default:
                break;
        }

    }

    public void loadHttp(Context context)
    {
        int size1 = list_jiaoyi1.size();
        int size2 = list_jiaoyi2.size();
        // Page to request, derived from how many items of the current tab are already loaded
        switch (type)
        {
            case 1:
                // A full last page means the next page is needed; a partial one skips a page. For
                // example, 40 items give 40 / 20 + 1 = 3, 0 items give page 1, and 25 items give
                // 25 / 20 + 2 = 3.
                if (size1 % 20 == 0)
                    pageNo = size1 / 20 + 1;
                else
                    pageNo = size1 / 20 + 2;
                break;
            case 2:
                if (size2 % 20 == 0)
                    pageNo = size2 / 20 + 1;
                else
                    pageNo = size2 / 20 + 2;
                break;
            default:
                break;
        }
        // the tab and page asked for: the answer belongs to them even if the user switches tabs meanwhile
        final int tab = type;
        final int page = pageNo;

        // Provides the phone, code and agent_id values sent with every request.
        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        LogUtils.e("jiaoyi:https://api.sample.example/icallApi.php?action=FX_HHR_USER_BUY_LOG&type=" + type
                + "&agent_id=" + aai.agent_id + "&p=" + pageNo+"&num=20");
        OkHttpUtils.post().url("https://api.sample.example/icallApi.php")
                .addParams("action", "FX_HHR_USER_BUY_LOG")
                .addParams("phone", aai.phone)
                .addParams("code",aai.code)
                .addParams("type", "" + type)
                .addParams("agent_id", aai.agent_id)
                .addParams("p", "" + pageNo)
                .addParams("num", "20").build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e)
            {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                // Uses the captured page, so a failed first page stops the refresh animation and a
                // failed later page stops load-more.
                mHandler.obtainMessage(page == 1 ? 3 : 4).sendToTarget();
            }

            @Override
            public void onResponse(String response)
            {
                LogUtils.i(response + "");
                JiaoYiBean jiaoYiBean = GsonUtils.getPerson(response + "", JiaoYiBean.class);

                // Code 1 is treated as success; a null bean or any other code falls through to the
                // else branch.
                if (jiaoYiBean != null && jiaoYiBean.getCode() == 1)
                {
                    pageNo++;
                    goup.setVisibility(View.VISIBLE);
                    mei.setVisibility(View.GONE);
                    if (jiaoYiBean.getData() != null)
                    {
                        // Appends to the list of the tab that was requested, which may differ from
                        // the tab now shown.
                        switch (tab)
                        {
                            case 1:
                                list_jiaoyi1.addAll(jiaoYiBean.getData());
                                break;
                            case 2:
                                list_jiaoyi2.addAll(jiaoYiBean.getData());
                                break;
                            default:
                                break;
                        }

                    }
                    else
                    {
                        // With no data, the empty-state check uses the tab shown now, not the
                        // captured tab, and reveals the mei image only when that list is empty.
                        switch (type)
                        {
                            case 1:
                                if (list_jiaoyi1.size() == 0)
                                {
                                    goup.setVisibility(View.GONE);
                                    mei.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                                if (list_jiaoyi2.size() == 0)
                                {
                                    goup.setVisibility(View.GONE);
                                    mei.setVisibility(View.VISIBLE);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                    // Page 1 triggers a list rebuild with refresh success; a later page triggers a
                    // rebuild with load-more success.
                    mHandler.obtainMessage(page == 1 ? 1 : 2).sendToTarget();
                }
                else
                {
                    // Reached for a reply that did not parse into a bean or whose code is not 1;
                    // nothing is appended.
                    switch (type)
                    {
                        case 1:
                            if (list_jiaoyi1.size() == 0)
                            {
                                goup.setVisibility(View.GONE);
                                mei.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            if (list_jiaoyi2.size() == 0)
                            {
                                goup.setVisibility(View.GONE);
                                mei.setVisibility(View.VISIBLE);
                            }
                            break;

                        default:
                            break;
                    }
                    // A failed first page still sends code 1, so the list is rebuilt and the
                    // refresh ends as successful; a failed later page ends load-more with no data.
                    mHandler.obtainMessage(page == 1 ? 1 : 6).sendToTarget();
                }

            }
        });

    }
}
