/*
 * Posts a CHANGEPWD request carrying the account fields from AppActionImpl and the old and new
 * passwords, and reports one user-facing message through the callback. With no connection it
 * answers at once with a network-error text. Otherwise OkHttpUtils runs the request, and onError
 * or onResponse produces the message; onResponse goes through foramtData. Only getData does
 * anything; the list variants are empty.
 */
package com.talsalia.ilfx.UI.activity.changsepsw;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.tools.Misc;
import com.talsalia.ilfx.tools.NetUtils;
import com.talsalia.ilfx.tools.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Changes the login password (action CHANGEPWD). params: [0] old password, [1] new password.
 * On success the stored credentials follow the new password.
 */
public class ChangePswMode implements IMode {

    /**
     * Returned on success and compared by ChangePswActivity to decide whether to close, so both
     * sides must keep using this constant.
     */
    public static final String SUCCESS = "密码修改成功";

    private Context mContext;
    /**
     * Must hold at least two entries: getData and foramtData read indexes 0 and 1 and would throw
     * on a shorter list.
     */
    private ArrayList<String> params;

    public ChangePswMode(Context context, ArrayList<String> params) {
        this.mContext = context;
        this.params = params;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
        // Its phone, code and agent_id fields identify the account in the request.
        AppActionImpl mAppActionImpl = new AppActionImpl(mContext);
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils
                    .post()
                    .url("https://api.callservice.example/icallApi.php")
                    .addParams("action", "CHANGEPWD")
                    .addParams("phone", mAppActionImpl.phone)
                    .addParams("code", mAppActionImpl.code)
                    .addParams("agent_id", mAppActionImpl.agent_id)
                    .addParams("oldpwd", params.get(0))
                    .addParams("newpwd", params.get(1))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            callBack.onResult("网络异常,请稍后重试");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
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

    private String foramtData(String response) {
        // Kept when the body is empty or cannot be read. A non-JSON body, a non-object body or a
        // missing "code" throws inside the try and leaves this value.
        String result = "网络异常,请稍后再试";
        if (!TextUtils.isEmpty(response)) {
            try {
                JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                int code = object.get("code").getAsInt();
                // msg is optional. When it is absent or JSON null it becomes "", so the default
                // branch falls back to its own text.
                String msg = object.has("msg") && !object.get("msg").isJsonNull() ? object.get("msg").getAsString() : "";
                switch (code) {
                    case 1:
                        String newPwd = params.get(1);
                        // On code 1 the new password, passed through Misc.cryptDataByPwd, is
                        // written under "user_psw" and "pwd", the same keys LoginActivity writes.
                        // UserConfig gets the plain value, so the stored and in-memory credentials
                        // match the new password.
                        SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd(newPwd));
                        SPUtils.put(mContext, "pwd", Misc.cryptDataByPwd(newPwd));
                        UserConfig.getInstance().pwd = newPwd;
                        result = SUCCESS;
                        break;
                    // Codes 101, 102 and 103 map to fixed texts, the same ones LoginActivity shows
                    // for these codes.
                    case 101:
                        result = "验证串错误";
                        break;
                    case 102:
                        result = "参数不完整";
                        break;
                    case 103:
                        result = "接口请求错误";
                        break;
                    default:
                        // e.g. the old password is wrong: the server says so
                        result = TextUtils.isEmpty(msg) ? "密码修改失败" : msg;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
