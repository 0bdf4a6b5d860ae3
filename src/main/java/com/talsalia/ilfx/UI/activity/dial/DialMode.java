/*
 * Asks the server to place a call to one number and turns the server's JSON reply into a short
 * user-facing message. getData reads the saved user phone and an agent id from the aicall raw
 * resource and derives a check code from them. It then posts action SERVERCALL and hands the
 * caller's callback either the message from foramtData or a network error text.
 */
package com.talsalia.ilfx.UI.activity.dial;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.tools.MD5;
import com.talsalia.ilfx.tools.NetUtils;
import com.talsalia.ilfx.tools.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DialMode implements IMode{

    private String phoneNumber;
    private Context mContext;

    public DialMode(Context context, String phoneNumber){
        this.mContext = context;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {

        // Empty when no phone has been saved; the request is still sent with that empty value.
        String phone = (String) SPUtils.get(mContext, "user_phone", "");
        String agent_id = Common.getValueForPro(
                mContext.getResources().openRawResource(R.raw.aicall),
                mContext.getString(R.string.setting_reg_agent_id));
        // 访问密钥: MD5(phone + 盐 + agent_id)
        String code = MD5.toMD5(phone + "API_SALT_PLACEHOLDER" + agent_id);

        // When offline, no request is made and the callback gets the network error text directly.
        if (NetUtils.isConnected(mContext)) {
            // Sent as form fields; "called" is the number given to the constructor.
            OkHttpUtils.post()
                    .url("https://service.example/icallApi.php")
                    .addParams("action","SERVERCALL")
                    .addParams("called", phoneNumber)
                    .addParams("phone", phone)
                    .addParams("agent_id", agent_id)
                    .addParams("code", code)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Transport failures give the same text as being offline, so callers
                            // cannot tell the two apart.
                            callBack.onResult("网络异常,请稍后重试");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            // Every HTTP response goes through foramtData, including unrecognised
                            // ones, so the callback may receive an empty string.
                            callBack.onResult(foramtData(response));
                        }
                    });
        } else {
            callBack.onResult("网络异常,请稍后重试");
        }

    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {

    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    /**
     * Returns "" for null or empty data and for any code not listed below.
     */
    private String foramtData(String data) {
        String resultStr = "";
        LogUtils.d("拨号结果:" + data);
        try {
            if (!TextUtils.isEmpty(data)) {
                JsonParser jp = new JsonParser();
                JsonObject jsonObj = jp.parse(data).getAsJsonObject();
                // A missing or non-numeric "code" throws here, and the catch below turns that into
                // the network error text.
                int code = jsonObj.get("code").getAsInt();
                switch (code) {
                    // Codes 1 and 5 both yield the success text that DialActivity checks for; only
                    // code 1 also reads the data object.
                    case 1:
                        resultStr = "呼叫成功";

                        // 正常呼叫时 data 中可返回专线号码 showno
                        JsonObject dataObj = jsonObj.get("data").getAsJsonObject();
                        // When showno is absent or empty, LoadPhone is skipped and the result text
                        // stays the same.
                        if (dataObj.has("showno")) {
                            String showno = dataObj.get("showno").getAsString();
                            LogUtils.e("专线", showno);
                            if (!"".equals(showno)) {
                                new LoadPhone(mContext, showno);
                            }
                        }
                        break;
                    case 2:
                        resultStr = "用户信息错误!";
                        break;
                    case 3:
                        resultStr = "请求过于频繁!";
                        break;
                    case 4:
                        resultStr = "费率设置错误!";
                        break;
                    case 5:
                        resultStr = "呼叫成功";
                        break;
                    case 6:
                        resultStr = "呼叫失败!";
                        break;
                    case 7:
                        resultStr = "并发数已满!";
                        break;
                    case 8:
                        resultStr = "用户已过期!";
                        break;
                    case 101:
                        resultStr = "验证串错误!";
                        break;
                    case 102:
                        resultStr = "参数不完整!";
                        break;
                    case 103:
                        resultStr = "接口请求错误!";
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // If the exception comes after resultStr was set, the success text is still returned.
            // For example, code 1 with a missing or non-object "data" still reports success. Only
            // failures before that point become the error message.
            return "".equals(resultStr) ? "网络异常,请稍后再试" : resultStr;
        }
        return resultStr;
    }

}
