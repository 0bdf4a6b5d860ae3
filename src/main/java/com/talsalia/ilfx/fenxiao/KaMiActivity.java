/*
 * Shows a three-tab paged list of KaMiInfo records fetched by a MY_CARD_LIST request, with a
 * search box, pull-to-refresh and a reload when the "action_chongzhi" broadcast arrives. Each tab
 * (type 1, 2, 3) keeps its own list. loadHttp works out the next page from that list's size, posts
 * a form request, appends the results to the list of the tab that was active when the request
 * started, and then sends a message to mHandler. The handler rebuilds the adapter through
 * updateListview and tells PullToRefreshLayout whether the refresh or load-more succeeded, failed
 * or ran out of data. Emptying a tab's list before calling loadHttp is what makes it request page
 * 1 again.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.widget.PullToRefreshLayout;
import com.talsalia.ilfx.adapter.KaMiAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.KaMiBean;
import com.talsalia.ilfx.bean.KaMiInfo;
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

public class KaMiActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_title_left;
    LinearLayout shou_ll, kami_ll;
    LinearLayout tabUsed, tabUnused, tabExpired,goup;
    /**
     * Static, so its value is shared by every instance of this activity and outlives any one of
     * them; onCreate resets it to 1. Values 1, 2 and 3 pick list_kami1, list_kami2 and list_kami3,
     * and the same value is sent as the request's type parameter.
     */
    private static int type = 1;
    ListView kami_list;
    KaMiAdapter adapter;
    ColorTextView yishiy, wei, guoq2;
    ColorTextViewBC yishi, we2, gq2;
    private EditText et_seach;
    PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Holds the page last requested. loadHttp overwrites it from the current list size before each
     * request, so an increment made elsewhere lasts only until the next call.
     */
    int pageIndex = 1;
    ImageView mei;
    private TextView iv_title_right4;
    /**
     * Message codes sent from the request callback to mHandler. Page-1 results use
     * COUPONSLIST_FINISH or COUPONSLIST_FAIL. Later pages use MORE_COUPONSLIST_FINISH,
     * MORE_COUPONSLIST_FAIL, or NODATA when the server answer is not a success.
     */
    public static final int COUPONSLIST_FINISH = 4;
    public static final int COUPONSLIST_FAIL = 6;
    public static final int MORE_COUPONSLIST_FAIL = 7;
    public static final int MORE_COUPONSLIST_FINISH = 5;
    private static final int NODATA = 8;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the activity and runs these cases there. Any exception inside is printed and swallowed
     * rather than thrown out of handleMessage.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case COUPONSLIST_FINISH:

                        updateListview();
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        break;
                    case MORE_COUPONSLIST_FINISH:

                        // Only a successful load-more bumps the page counter. The callback has
                        // already appended the new items before this redraw runs.
                        pageIndex = pageIndex + 1;
                        updateListview();
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        break;
                    case COUPONSLIST_FAIL:

                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);

                        break;
                    case MORE_COUPONSLIST_FAIL:

                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);

                        break;

                    case NODATA:

                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NODATA);

                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };
    /**
     * Shows the current tab's list by building a fresh KaMiAdapter on it each time it is called.
     * If type is outside 1 to 3, the empty placeholder list is shown instead. It runs after each
     * clear and after each finished page.
     */
    private void updateListview() {
        List<KaMiInfo> list_kami = new ArrayList<KaMiInfo>();

        switch (type) {
            case 1:
                list_kami = list_kami1;
                break;
            case 2:
                list_kami = list_kami2;
                break;
            case 3:
                list_kami = list_kami3;
                break;
        }
        LogUtils.i(list_kami1.size() + "  " + list_kami2.size() + "  " + list_kami3.size());
        // The adapter also receives type, so it can tell which tab it is drawing.
        adapter = new KaMiAdapter(this, list_kami, type);
        kami_list.setAdapter(adapter);
    }

    ;

    /**
     * One result list per tab, kept across tab switches so that returning to a tab shows its items
     * without a new request. Their sizes also drive the page number in loadHttp.
     */
    private List<KaMiInfo> list_kami1 = new ArrayList<KaMiInfo>();
    private List<KaMiInfo> list_kami2 = new ArrayList<KaMiInfo>();
    private List<KaMiInfo> list_kami3 = new ArrayList<KaMiInfo>();
    /**
     * Search text sent with each request. Only the editor action sets it; each tab click and the
     * iv_title_right4 click reset it to empty.
     */
    String search = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kami);
        type = 1;
        et_seach = (EditText) findViewById(R.id.et_seach);
        iv_title_right4 = (TextView) findViewById(R.id.iv_title_right4);

        et_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A new search starts over. The current tab's list is emptied and drawn empty
                // first, so loadHttp sees size 0 and asks for page 1 with the new text. Returning
                // true consumes the editor action.
                search = et_seach.getText().toString();
                (type == 1 ? list_kami1 : type == 2 ? list_kami2 : list_kami3).clear();
                updateListview();
                loadHttp(getApplicationContext());
                return true;
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText("卡密管理");
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_title_left.setImageResource(R.drawable.icon_back);
        iv_title_left.setOnClickListener(this);
        iv_title_right4.setOnClickListener(this);

        tabUsed = (LinearLayout) findViewById(R.id.a1);
        tabUnused = (LinearLayout) findViewById(R.id.a2);
        tabExpired = (LinearLayout) findViewById(R.id.a3);
        goup = (LinearLayout) findViewById(R.id.goup);
        shou_ll = (LinearLayout) findViewById(R.id.shou_ll);
        kami_ll = (LinearLayout) findViewById(R.id.kami_ll);

        shou_ll.setVisibility(View.GONE);
        kami_ll.setVisibility(View.VISIBLE);

        tabUsed.setOnClickListener(this);
        tabUnused.setOnClickListener(this);
        tabExpired.setOnClickListener(this);

        yishiy = (ColorTextView) findViewById(R.id.yishiy);
        wei = (ColorTextView) findViewById(R.id.wei);
        guoq2 = (ColorTextView) findViewById(R.id.guoq2);
        yishi = (ColorTextViewBC) findViewById(R.id.yishi);
        we2 = (ColorTextViewBC) findViewById(R.id.we2);
        gq2 = (ColorTextViewBC) findViewById(R.id.gq2);

        // The initial state matches tab 1: only its two labels are selected.
        setColorTextViewEnabled(yishiy, true, "0");
        setColorTextViewEnabled(wei, false, "1");
        setColorTextViewEnabled(guoq2, false, "1");
        setColorTextViewBCEnabled(yishi, true);
        setColorTextViewBCEnabled(we2, false);
        setColorTextViewBCEnabled(gq2, false);
        kami_list = (ListView) findViewById(R.id.kami_list);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);
        mei = (ImageView) findViewById(R.id.mei);
        mPullToRefreshLayout.setCanPullUp(false);

        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {// 下拉刷新操作

                loadAccountList();

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {// 加载更多操作
                loadMoreAccountList();

            }
        });
        // The first page is requested only when a network is available. Otherwise the list stays
        // empty until a refresh, a tab click or a search.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
            loadHttp(getApplicationContext());
        }

        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        registerBoardCast();


    }


    /**
     * Set when the broadcast arrives. The a2 tab click reloads list_kami2 if that list already has
     * items, then clears this flag.
     */
    boolean reloadPending = false;

    private void registerBoardCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_chongzhi");
        registerReceiver(mReceiver, filter);
    }


    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action string is compared, so only action_chongzhi triggers a reload of the tab
            // that is current when it arrives.
            if (intent != null && intent.getAction().equals("action_chongzhi")) {
                reloadPending = true;
                loadAccountList();
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void initView() {

    }

    /**
     * Restarts the current tab from page 1. Emptying its list first is what makes loadHttp compute
     * page 1 from size 0, and the empty list is drawn before the request returns.
     */
    public void loadAccountList() {

        pageIndex = 1;
        switch (type) {
            case 1:
                list_kami1.clear();
                list_kami1.removeAll(list_kami1);
                break;
            case 2:
                list_kami2.clear();
                list_kami2.removeAll(list_kami2);
                break;
            case 3:
                list_kami3.clear();
                list_kami3.removeAll(list_kami3);
                break;
        }
        updateListview();

        loadHttp(getApplicationContext());
    }

    /**
     * Has no page logic of its own: loadHttp derives the next page from how many items the current
     * tab already holds.
     */
    public void loadMoreAccountList() {

        loadHttp(getApplicationContext());
    }

    /**
     * Selects or deselects a label and passes the num flag on to ColorTextView. Callers here pass
     * "0" with true and "1" with false.
     */
    private void setColorTextViewEnabled(ColorTextView textView, boolean isEnabled, String num) {

        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled, num);
    }

    private void setColorTextViewBCEnabled(ColorTextViewBC textView, boolean isEnabled) {

        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled);
    }


    @Override
    public void onClick(View v) {
        // The box's text is read before search is reset. A tab whose list is empty is fetched only
        // when the box is empty, so switching tabs while text is typed shows an empty list and
        // sends no request.
        String seach = et_seach.getText().toString();
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.a1:
                setColorTextViewEnabled(yishiy, true, "0");
                setColorTextViewEnabled(wei, false, "1");
                setColorTextViewEnabled(guoq2, false, "1");
                setColorTextViewBCEnabled(yishi, true);
                setColorTextViewBCEnabled(we2, false);
                setColorTextViewBCEnabled(gq2, false);

                // Tabs 1 and 3 show kami_ll and hide shou_ll; tab 2 does the opposite.
                goup.setVisibility(View.VISIBLE);
                shou_ll.setVisibility(View.GONE);
                kami_ll.setVisibility(View.VISIBLE);
                search = "";
                type = 1;
                if (list_kami1.size() == 0 && TextUtils.isEmpty(seach)) {
                    pageIndex = 1;
                    loadHttp(this);
                }
                updateListview();
                break;
            case R.id.a2:
                setColorTextViewEnabled(yishiy, false, "1");
                setColorTextViewEnabled(wei, true, "0");
                setColorTextViewEnabled(guoq2, false, "1");
                setColorTextViewBCEnabled(yishi, false);
                setColorTextViewBCEnabled(we2, true);
                setColorTextViewBCEnabled(gq2, false);
                goup.setVisibility(View.VISIBLE);
                shou_ll.setVisibility(View.VISIBLE);
                kami_ll.setVisibility(View.GONE);
                search = "";
                type = 2;
                // Tab 2 also reloads when a broadcast arrived while it already had items.
                // reloadPending is cleared only on this path.
                if (list_kami2.size() == 0) {
                    if (TextUtils.isEmpty(seach)) {
                        pageIndex = 1;
                        loadHttp(this);
                    }
                } else if (reloadPending) {
                    loadAccountList();
                    reloadPending = false;
                }
                updateListview();
                break;
            case R.id.iv_title_right4:
                // Clears the search box and the search text, empties the current tab's list, and
                // refetches from page 1 without a filter.
                et_seach.setText("");
                search = "";
                switch (type) {
                    case 1:
                        list_kami1.clear();
                        list_kami1.removeAll(list_kami1);
                        break;
                    case 2:
                        list_kami2.clear();
                        list_kami2.removeAll(list_kami2);
                        break;
                    case 3:
                        list_kami3.clear();
                        list_kami3.removeAll(list_kami3);
                        break;
                }
                updateListview();
                loadHttp(getApplicationContext());
                break;
            case R.id.a3:
                setColorTextViewEnabled(yishiy, false, "1");
                setColorTextViewEnabled(wei, false, "1");
                setColorTextViewEnabled(guoq2, true, "0");
                setColorTextViewBCEnabled(yishi, false);
                setColorTextViewBCEnabled(we2, false);
                setColorTextViewBCEnabled(gq2, true);
                goup.setVisibility(View.VISIBLE);
                shou_ll.setVisibility(View.GONE);
                kami_ll.setVisibility(View.VISIBLE);
                search = "";
                type = 3;
                if (list_kami3.size() == 0 && TextUtils.isEmpty(seach)) {
                    pageIndex = 1;
                    loadHttp(this);
                }
                updateListview();
                break;
        }
    }

    /**
     * Requests the next page for the current tab. Callers empty the tab's list first when they
     * want page 1.
     */
    public void loadHttp(Context context) {
        int size1 = list_kami1.size();
        int size2 = list_kami2.size();
        int size3 = list_kami3.size();
        // next page of the current tab, from the items already loaded (20 per page)
        switch (type) {
            case 1:
                // Example: 0 items gives page 1 and 40 items gives page 3, while 25 items gives
                // 25/20 + 2 = 3.
                if (size1 % 20 == 0) {
                    pageIndex = size1 / 20 + 1;
                } else {
                    pageIndex = size1 / 20 + 2;
                }
                break;
            case 2:

                if (size2 % 20 == 0) {
                    pageIndex = size2 / 20 + 1;
                } else {
                    pageIndex = size2 / 20 + 2;
                }
                break;
            case 3:
                if (size3 % 20 == 0) {
                    pageIndex = size3 / 20 + 1;
                } else {
                    pageIndex = size3 / 20 + 2;
                }
                break;
        }
        // Logs the page number that was just computed.
        LogUtils.e(pageIndex + "--------------");
        // the tab and page asked for: the answer belongs to them even if the user switches tabs meanwhile
        final int tab = type;
        final int page = pageIndex;

        // AppActionImpl supplies the phone, code and agent_id sent with each request.
        AppActionImpl aai = new AppActionImpl(getApplicationContext());


        // The logged form lists the same parameters as the request, except code.
        LogUtils.e("卡密:https://biz.example/icallApi.php?action=MY_CARD_LIST&phone=" + aai.phone + "&type=" + type + "&agent_id=" + aai.agent_id + "&search=" + search + "&p=" + pageIndex + "&num=20");
        // Posts a form with the tab as type, the page as p and a fixed page size of 20. That size
        // must match the 20 used above to compute the page.
        OkHttpUtils.post().url("https://biz.example/icallApi.php").addParams("action", "MY_CARD_LIST")
                .addParams("phone", aai.phone).addParams("code", aai.code).addParams("type", "" + type)
                .addParams("agent_id", aai.agent_id).addParams("p", "" + pageIndex)
                .addParams("num", "20").addParams("search", search)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        // A transport error is reported as a failed refresh for page 1 and as a
                        // failed load-more otherwise. The list is left as it was.
                        mHandler.obtainMessage(page == 1 ? COUPONSLIST_FAIL : MORE_COUPONSLIST_FAIL).sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {

                        KaMiBean kaMiBean;
                        // GsonUtils parses the response body into KaMiBean. A null bean or a code
                        // other than 1 goes to the else branch.
                        kaMiBean = GsonUtils.getPerson(response, KaMiBean.class);

                        if (kaMiBean != null && kaMiBean.getCode() == 1) {
                            goup.setVisibility(View.VISIBLE);
                            mei.setVisibility(View.GONE);
                            // Items go into the list of the tab captured at request time, so a
                            // reply that arrives after a tab switch is added to the tab that asked
                            // for it.
                            if (kaMiBean.getData() != null) {
                                switch (tab) {
                                    case 1:
                                        list_kami1.addAll(kaMiBean.getData());

                                        break;
                                    case 2:
                                        list_kami2.addAll(kaMiBean.getData());

                                        break;
                                    case 3:
                                        list_kami3.addAll(kaMiBean.getData());

                                        break;
                                }
                            } else {
                                // A success with no data swaps goup for the empty image only when
                                // the current tab has no items yet. If earlier pages are loaded,
                                // the list stays visible.
                                switch (type) {
                                    case 1:
                                        if (list_kami1.size() == 0) {
                                            goup.setVisibility(View.GONE);
                                            mei.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 2:
                                        if (list_kami2.size() == 0) {
                                            goup.setVisibility(View.GONE);
                                            mei.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 3:
                                        if (list_kami3.size() == 0) {
                                            goup.setVisibility(View.GONE);
                                            mei.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                }
                            }
                            // This message only triggers the redraw and the finish state; the
                            // items were already appended above.
                            mHandler.obtainMessage(page == 1 ? COUPONSLIST_FINISH : MORE_COUPONSLIST_FINISH).sendToTarget();
                        } else {

                            switch (type) {
                                case 1:
                                    if (list_kami1.size() == 0) {
                                        goup.setVisibility(View.GONE);
                                        mei.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 2:
                                    if (list_kami2.size() == 0) {
                                        goup.setVisibility(View.GONE);
                                        mei.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 3:
                                    if (list_kami3.size() == 0) {
                                        goup.setVisibility(View.GONE);
                                        mei.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                            // For a later page, a non-success answer is reported as no more data,
                            // which ends load-more. For page 1, it finishes the refresh as a
                            // success with whatever list remains.
                            mHandler.obtainMessage(page == 1 ? COUPONSLIST_FINISH : NODATA).sendToTarget();
                        }


                    }
                });

    }
}
