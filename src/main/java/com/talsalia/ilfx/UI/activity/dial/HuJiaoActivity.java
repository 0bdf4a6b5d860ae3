/*
 * Shows the user's call records as a list that grows page by page. initView requests page 1, and
 * each onLoad from the LoadListView advances page and requests the next one. HttpTask fetches a
 * page with the CALLLOG action in the background, parses it on the main thread, and posts message
 * 1 with the new records and then message 2 to mUIHandler. The handler appends the records to the
 * shared lists field, refreshes the adapter and ends the list's loading state.
 */
package com.talsalia.ilfx.UI.activity.dial;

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
import com.talsalia.ilfx.adapter.HuJiAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.HuJiaobean;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.HttpUtils;
import com.talsalia.ilfx.tools.MD5;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.tools.TUtlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuJiaoActivity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener {

    private LoadListView listview;
    private ImageView mIvTitleLeft;
    /**
     * The next page number, sent as "p". It starts at 1 and only grows, even when a request fails,
     * so the next load skips a page that failed.
     */
    int page = 1;
    HuJiAdapter adapter;
    /**
     * Holds every page received so far; the adapter is built on this same list object.
     */
    ArrayList<HuJiaobean> lists = new ArrayList<HuJiaobean>();
    private SharedPreferences myShared;
    private SharedPreferences.Editor editor;

    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A what-1 message carries a parsed page and is always queued before the what-2
            // message from the same task, so loadComplete runs twice after a successful page.
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        try {
                            @SuppressWarnings("unchecked")
                            List<HuJiaobean> list = (List<HuJiaobean>) msg.obj;
                            if (list != null) {
                                // Records are appended and never deduplicated, so a page that
                                // arrives twice shows its rows twice.
                                lists.addAll(list);
                                showListView(lists);
                                listview.loadComplete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    try {
                        listview.loadComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hujiao);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的话单");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        listview = (LoadListView) findViewById(R.id.list_view);
        // The page goes in as a string because the task reads it as params[0].
        new HttpTask().execute("" + page);
    }

    private void showListView(List<HuJiaobean> list) {
        // setInterface is called only with the first page that reaches here, which means after a
        // code-1 response. Later pages pass the same lists object to onDateChange.
        if (adapter == null) {
            listview.setInterface(this);
            adapter = new HuJiAdapter(this, list);
            listview.setAdapter(adapter);
        } else {
            adapter.onDateChange(list);
        }
    }

    class HttpTask extends AsyncTask<String, String, String> {

        /**
         * Runs off the main thread and builds the same check code as DialMode: MD5 of phone, the
         * fixed salt and agent_id. It sends "num" as an empty string.
         */
        protected String doInBackground(String... params) {
            HttpUtils http = new HttpUtils();
            String phone = (String) SPUtils.get(HuJiaoActivity.this, "user_phone", "");
            String agent_id = Common.getValueForPro(
                    getResources().openRawResource(R.raw.aicall),
                    getString(R.string.setting_reg_agent_id));
            String code = MD5.toMD5(phone + "API_SALT_PLACEHOLDER" + agent_id);
            String[] keys = new String[]{"action", "phone", "agent_id", "code", "p", "num"};
            String[] values = new String[]{"CALLLOG", phone, agent_id, code, params[0], ""};
            return http.getJson("https://service.example/icallApi.php", keys, values, HttpUtils.METHOD_GET);
        }

        /**
         * Runs on the main thread. Any result other than code 1 adds no rows but still ends
         * loading; this covers the three error codes shown as toasts and unknown codes.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.i("呼叫记录", result);
            JSONObject jo;
            try {
                jo = new JSONObject(result);
                // optInt gives 0 when "code" is missing, which falls to the default branch.
                switch (jo.optInt("code")) {
                    case 1:
                        JSONObject jsonOuter = new JSONObject(result);
                        JSONArray data = jsonOuter.optJSONArray("data");
                        if (data != null && !"".equals(data)) {
                            List<HuJiaobean> list = new ArrayList<HuJiaobean>();
                            // Each record needs all eight fields as strings. One missing field
                            // throws JSONException, and the catch drops the whole page.
                            for (int i = 0; i < data.length(); i++) {
                                String called = data.getJSONObject(i).getString("called");
                                String caller = data.getJSONObject(i).getString("caller");
                                String calltime = data.getJSONObject(i).getString("calltime");
                                String calltype = data.getJSONObject(i).getString("calltype");
                                String endtime = data.getJSONObject(i).getString("endtime");
                                String prefixprice = data.getJSONObject(i).getString("prefixprice");
                                String price = data.getJSONObject(i).getString("price");
                                String starttime = data.getJSONObject(i).getString("starttime");

                                HuJiaobean record = new HuJiaobean(
                                        called, caller, calltime, calltype, endtime, prefixprice, price, starttime);
                                list.add(record);
                            }

                            Message msg = mUIHandler.obtainMessage(1);
                            msg.obj = list;
                            msg.sendToTarget();

                        }

                        break;
                    case 101:
                        TUtlis.showToast(HuJiaoActivity.this, "验证串错误!");
                        break;
                    case 102:
                        TUtlis.showToast(HuJiaoActivity.this, "参数不完整!");
                        break;
                    case 103:
                        TUtlis.showToast(HuJiaoActivity.this, "接口请求错误!");
                        break;
                    default:
                        break;
                }
                // Sent for every parsed reply, so the loading state is cleared even when no rows
                // were added.
                mUIHandler.obtainMessage(2).sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable replies also end the loading state, so later loads can still be
                // triggered.
                mUIHandler.obtainMessage(2).sendToTarget();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onLoad() {
        // 加载数据
        page++;
        new HttpTask().execute("" + page);
    }
}
