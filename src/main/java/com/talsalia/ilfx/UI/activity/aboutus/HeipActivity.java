/*
 * Shows a help center as an expandable list of title and content pairs cached in the "test1"
 * preferences. initView first draws whatever the cache holds. A background thread then fetches
 * HELP entries, parses them into two parallel arrays, rewrites the cache as group i, child i and
 * group_lenth, and messages mHandler. mHandler rebuilds the adapter from the cache on the main
 * thread.
 */
package com.talsalia.ilfx.UI.activity.aboutus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.adapter.MyAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.HttpUtils;
import com.talsalia.ilfx.tools.MD5;
import com.talsalia.ilfx.tools.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeipActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnGroupClickListener{
    private ImageView mIvTitleLeft;
    /**
     * Content texts, index-aligned with group; setAdapter refills both from the cache.
     */
    private String [] child;
    private String [] group;
    private ExpandableListView help_center;
    private SharedPreferences myShared;
    private SharedPreferences.Editor editor;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heip);
        myShared = getSharedPreferences("test1",MODE_PRIVATE);
        editor = myShared.edit();
        initView();
    }

    @Override
    public void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("帮助中心");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        help_center = (ExpandableListView) findViewById(R.id.help_center);
        // Removes the default expand arrow from each group row.
        help_center.setGroupIndicator(null);
        help_center.setOnGroupClickListener(this);
        getHelpInformationTask();
        // Shows the cached entries immediately; the list stays empty until a first fetch has
        // succeeded.
        setAdapter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {


        // Returning false lets the list expand or collapse the clicked group itself.
        return false;
    }


    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch help_center; the message value 1 is not read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setAdapter();
            super.handleMessage(msg);
        }
    };
    public void setAdapter(){
        int group_lenth = myShared.getInt("group_lenth",0);
        child = new String[group_lenth];
        group = new String[group_lenth];
        // A length of 0, meaning nothing is cached, leaves the list without an adapter.
        if(group_lenth>0){
            for(int i=0;i<group_lenth;i++){
                // A missing key falls back to "00".
                child[i] = myShared.getString("child"+i,"00");
                group[i] = myShared.getString("group"+i,"00");
            }
            MyAdapter adapter = new MyAdapter(child,group, LayoutInflater.from(getApplicationContext()));
            help_center.setAdapter(adapter);
        }

    }


    /**
     * 从后台获取帮助中心并保存
     */
    public void getHelpInformationTask(){
        // Network access and parsing run here, off the main thread; only a result with code 1
        // touches the cache.
        final Runnable helpTask = new Runnable(){
            @Override
            public void run() {
                HttpUtils http = new HttpUtils();
                String phone = (String) SPUtils.get(HeipActivity.this, "user_phone", "");
                String agent_id = Common.getValueForPro(HeipActivity.this.getResources().openRawResource(R.raw.aicall), HeipActivity.this.getString(R.string.setting_reg_agent_id));
                String code = MD5.toMD5(phone + "YOUR_SIGN_SALT" +agent_id);
                String[] keys = {"action", "phone", "agent_id", "code"};
                String[] values = {"HELP", phone, agent_id, code};
                String json = http.getJson("https://biz.vendor.example/icallApi.php", keys, values, HttpUtils.METHOD_GET);
                Map<Object, Object> result  = parserHelpCenter(json);

                if(result!=null){//后台成功请求帮助中心的数据
                    // code was stored as a boxed Integer, so the cast unboxes it.
                    if((int)result.get("code")==1){
                        group = (String[]) result.get("title");
                        child = (String[]) result.get("content");

                        // For example, two items write child0, group0, child1 and group1, then
                        // group_lenth 2. Older keys with higher indexes remain but are not read,
                        // because group_lenth bounds the loop in setAdapter.
                        for(int i=0;i<group.length;i++){
                            editor.putString("child"+i,child[i]);
                            editor.putString("group"+i,group[i]);
                            editor.commit();
                        }
                        editor.putInt("group_lenth",group.length);
                        editor.commit();
                        // Hands off to the main thread so that the list is rebuilt from the fresh
                        // cache.
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        };
        new Thread(helpTask).start();
    }

    /**
     * 解析帮助中心的JSON数据
     */
    public Map<Object,Object> parserHelpCenter(String json){
        // Returns null on any JSONException, such as a missing "data" array or an item without
        // "title". The caller then skips the cache update.
        Map<Object,Object> map = null;
        Log.e("help",json);
        try {
            map = new HashMap<Object, Object>();
            JSONObject jo = new JSONObject(json);
            // The code is read as a string and then parsed, so a numeric or a quoted "1" both give
            // 1.
            int code = Integer.parseInt(jo.getString("code"));
            JSONArray data = jo.getJSONArray("data");

            // Both arrays have the length of data, so index i pairs each title with its content.
            String [] title = new String[data.length()];
            String [] content = new String[data.length()];
            for(int i=0;i<data.length();i++){
                title[i] = data.getJSONObject(i).getString("title");
                content[i] = data.getJSONObject(i).getString("content");
            }
            map.put("code",code);
            map.put("title",title);
            map.put("content",content);
        } catch (JSONException e) {
            return null;
        }
        return map;

    }








}
