/*
 * Sends non-empty feedback text to the server, with the account fields from AppActionImpl, and
 * reports the outcome in a toast. onClick checks the trimmed text and calls sendFeedback, which
 * posts asynchronously. onError shows a network message; onResponse reads code and msg and clears
 * the input only on code 1. No dialog or button lock is used, so each valid tap sends another
 * request.
 */
package com.talsalia.ilfx.UI.activity.yijianfankui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Feedback (意见反馈): the text is sent with action FEEDBACK; the server's msg is shown.
 */
public class YiJianActivity extends BaseActivity implements View.OnClickListener {
    private EditText metFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yi_jian);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        metFeedback = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_submit_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_submit_feedback:
                String content = metFeedback.getText().toString().trim();
                // Trimmed first, so whitespace-only input is rejected without a request.
                if (TextUtils.isEmpty(content)) {
                    TUtlis.showToast(this, "反馈内容不能为空");
                    return;
                }
                sendFeedback(content);
                break;
            default:
                break;
        }
    }

    private void sendFeedback(String content) {
        // Supplies the phone, code and agent_id that identify the account in the request.
        AppActionImpl aai = new AppActionImpl(this);
        OkHttpUtils
                .post()
                .url("https://api.callservice.example/icallApi.php")
                .addParams("action", "FEEDBACK")
                .addParams("phone", aai.phone)
                .addParams("code", aai.code)
                .addParams("agent_id", aai.agent_id)
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        TUtlis.showToast(YiJianActivity.this, "网络异常,请稍后重试");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Stays 0 when the body cannot be read, and counts as failure below, since
                        // only 1 means success.
                        int code = 0;
                        String msg = "";
                        // A non-JSON body, an array body or a missing "code" throws here and
                        // leaves code 0 with msg empty. A body with code but no msg sets only
                        // code.
                        try {
                            JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                            code = object.get("code").getAsInt();
                            if (object.has("msg") && !object.get("msg").isJsonNull()) {
                                msg = object.get("msg").getAsString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The server's msg wins. Only an empty msg uses a local text chosen by
                        // code; for example, code 1 with no msg shows "提交成功".
                        if (TextUtils.isEmpty(msg)) {
                            msg = code == 1 ? "提交成功" : "提交失败,请稍后重试";
                        }
                        TUtlis.showToast(YiJianActivity.this, msg);
                        if (code == 1) {
                            // Cleared only on success, so after a failure the text stays for a
                            // retry.
                            metFeedback.setText("");
                        }
                    }
                });
    }
}
