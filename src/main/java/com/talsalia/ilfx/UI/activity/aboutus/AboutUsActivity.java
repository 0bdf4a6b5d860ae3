/*
 * Shows an about screen with a title bar, the official site address, the installed version name, a
 * stored hotline number and an information text loaded from the server. Two AsyncTasks call the
 * same API with a GET request, signed by an MD5 of the phone, a fixed string and the agent id.
 * UpdateCheckTask fills the shared path field when the server reports an update, and HttpTask
 * fills tv_information. The update row's click handler reads path, so until the check returns code
 * 1 a tap reports that the app is current.
 */
package com.talsalia.ilfx.UI.activity.aboutus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.WebActivity;
import com.talsalia.ilfx.UI.view.ServiceHotLineDialogFragment;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.imp.IView;
import com.talsalia.ilfx.service.UpdateManager;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.HttpUtils;
import com.talsalia.ilfx.tools.MD5;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.tools.TUtlis;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener, IView {

    /**
     * 返回按钮
     */
    private TextView mIvTitleLeft;
    /**
     * Bound to the same tv_version view as tv, so setData and the update check write to one label.
     */
    private TextView mTvVersion;
    private SharedPreferences myShared;
    private SharedPreferences.Editor editor;
    private TextView tv_versoin_code;
    private TextView tv_information;
    /**
     * Shown in tv_official_website and passed to WebActivity under the "web_url" extra.
     */
    private String url;
    /**
     * Update download path; it stays null until UpdateCheckTask gets code 1, and onClick treats
     * null or empty as no update.
     */
    public String path;
    private TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Started before initView binds tv, which is fine because onPostExecute is posted to the
        // main thread and cannot run until onCreate has returned.
        new UpdateCheckTask().execute();
        // This is the same "test1" preference file that HeipActivity uses for its cached help
        // entries.
        myShared = getSharedPreferences("test1",MODE_PRIVATE);
        editor = myShared.edit();
        initView();
    }

    @Override
    public void initView() {

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("关于我们");
        mIvTitleLeft = (TextView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setOnClickListener(this);
        View rl_official_website = findViewById(R.id.rl_official_website);
        rl_official_website.setOnClickListener(this);
        TextView tv_official_website = (TextView) findViewById(R.id.tv_official_website);
        url = "https://wap.vendor.example/nwap/indexnew.html";
        tv_official_website.setText(url);
        tv_versoin_code = (TextView) findViewById(R.id.tv_versoin_code);
        View rlUpdate = findViewById(R.id.rl_update);
        rlUpdate.setOnClickListener(this);
        tv = (TextView) findViewById(R.id.tv_version);
        PackageManager manager = this.getPackageManager();
        // Stays empty if the package lookup fails, so the label then reads only "版本号:".
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tvVersion1 = (TextView) findViewById(R.id.tv_version1);
        // Empty string when no "hotline" value has been stored through SPUtils.
        tvVersion1.setText((String)SPUtils.get(this,"hotline",""));
        findViewById(R.id.rl_hotline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceHotLineDialogFragment sdf = new ServiceHotLineDialogFragment();
                sdf.show(getSupportFragmentManager(),"ServiceHotLineDialogFragment");
            }
        });
        tv_versoin_code.setText("版本号:" + version);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        tv_information = (TextView) findViewById(R.id.tv_information);
        // Fills tv_information once the server answers; see HttpTask.
        new HttpTask().execute();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left: {
                finish();
            }
            break;
            case R.id.rl_update: {// 检测更新
                // Covers both "check not finished" and "server gave no update", because path is
                // only set on code 1.
                if(path == null || path.equals("")){
                    TUtlis.showToast(this,"已是最新版本!");
                }else{

                    // Only the path is handed over here; the UpdateManager object is not kept.
                    new UpdateManager(this,path);
                }
            }
            break;
            case R.id.rl_official_website: {//官方网站
                Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.putExtra("web_url", url);
                startActivity(webIntent);
            }
            break;
        }
    }

    @Override
    public void setData(String data) {
        // Writes to tv_version, the same view UpdateCheckTask changes to "有最新版本".
        mTvVersion.setText(data);
    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }

    /**
     * Sends action UPDATEAPP with phone, agent id, signature, model "android" and the current
     * version name as v, so the server decides whether a newer build exists.
     */
    class UpdateCheckTask extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            PackageManager manager = AboutUsActivity.this.getPackageManager();
            String version = "";
            try {
                PackageInfo info = manager.getPackageInfo(AboutUsActivity.this.getPackageName(), 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            HttpUtils http = new HttpUtils();
            // Defaults to an empty string when no phone is stored, and that empty value is still
            // signed and sent.
            String phone = (String) SPUtils.get(AboutUsActivity.this, "user_phone", "");
            // The agent id is looked up in the raw resource aicall under the key held in
            // setting_reg_agent_id.
            String agent_id = Common.getValueForPro(getResources().openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
            // The signature is MD5 of phone, then the fixed string, then agent id; for example
            // phone "138" and agent id "7" hash "138" + fixed string + "7".
            String code = MD5.toMD5(phone + "YOUR_SIGN_SALT" + agent_id);
            String[] keys = {"action", "phone", "agent_id", "code", "model", "v"};
            String[] values = {"UPDATEAPP", phone, agent_id, code, "android", version};
            return http.getJson("https://biz.vendor.example/icallApi.php", keys, values, HttpUtils.METHOD_GET);
        }
        @Override
        protected void onPostExecute(String result) {
            Log.e("检测更新",result);
            try {
                JSONObject jo = new JSONObject(result);
                // optInt returns 0 when "code" is missing, which lands in default and leaves path
                // unchanged.
                int code = jo.optInt("code");
                switch (code){
                    case 1:
                        // Only code 1 sets path and the "有最新版本" label.
                        path = jo.optJSONObject("data").optString("path");
                        tv.setText("有最新版本");
                        break;
                    default:
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }






    /**
     * Same signed request as UpdateCheckTask but with action ABOUTUS and without model or version.
     */
    class HttpTask extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            HttpUtils http = new HttpUtils();
            String phone = (String) SPUtils.get(AboutUsActivity.this, "user_phone", "");
            String agent_id = Common.getValueForPro(getResources().openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
            String code = MD5.toMD5(phone + "YOUR_SIGN_SALT" + agent_id);
            String[] keys = {"action", "phone", "agent_id", "code"};
            String[] values = {"ABOUTUS", phone, agent_id, code};
            return http.getJson("https://biz.vendor.example/icallApi.php", keys, values, HttpUtils.METHOD_GET);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("aaaa",result);
            try {
                JSONObject jo = new JSONObject(result);
                int code = jo.optInt("code");
                // Each known error code shows its own toast; any other code, including 0 when
                // "code" is missing, changes nothing on screen.
                switch (code){
                    case 1:
                        // The "data" field is read as plain text and shown as is.
                        tv_information.setText(jo.optString("data"));
                        break;
                    case 3:
                        TUtlis.showToast(AboutUsActivity.this,"用户信息错误!");
                        break;
                    case 101:
                        TUtlis.showToast(AboutUsActivity.this,"验证串错误!");
                        break;
                    case 102:
                        TUtlis.showToast(AboutUsActivity.this,"参数不完整!");
                        break;
                    case 103:
                        TUtlis.showToast(AboutUsActivity.this,"接口请求错误!");
                        break;
                    case 2:
                        TUtlis.showToast(AboutUsActivity.this,"暂无数据!");
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



}
