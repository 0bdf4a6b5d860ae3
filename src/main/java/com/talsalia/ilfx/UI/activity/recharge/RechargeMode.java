/*
 * Performs the card recharge request and turns its outcome into a message string for the callback.
 * getData posts action RECHARGE with agent_id, phone and code read from a fresh AppActionImpl,
 * plus the destination number, card number and password taken by position from params. When the
 * device is offline it reports a network error without sending anything. foramtData maps the
 * server's numeric code to text, and on code 1 it also opens BalanceActivity and closes the
 * recharge screen.
 */
package com.talsalia.ilfx.UI.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.ilfx.UI.activity.balance.BalanceActivity;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.tools.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import okhttp3.Call;

public class RechargeMode implements IMode {

    private Context mContext;
    /**
     * Positional values: index 0 card number, 1 card password, 2 destination phone, matching what
     * RechargeAcitivity.initPresenter adds.
     */
    private ArrayList<String> params;

    public RechargeMode(Context mContext, ArrayList<String> params) {
        this.mContext = mContext;
        this.params=params;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
        // Built on each call so the agent_id, phone and code sent below are read at request time.
        AppActionImpl mAppActionImpl=new AppActionImpl(mContext);
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils
                    .post()//
                    .url("https://biz.service.example/icallApi.php")//
                    .addParams("action", "RECHARGE")
                    .addParams("agent_id",mAppActionImpl.agent_id)
                    .addParams("phone",mAppActionImpl.phone)
                    .addParams("to",params.get( 2 ))
                    .addParams("cardnum",params.get( 0))
                    .addParams("cardpwd",params.get( 1))
                    .addParams("code",mAppActionImpl.code)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A socket timeout is reported with the same "submitted, check the
                            // balance in 2 minutes" text as server code 1, not as a network error.
                            if (e instanceof SocketTimeoutException) {
                                callBack.onResult( "提交成功正在处理中，请在2分钟以后查询余额" );
                            } else {
                                callBack.onResult( "网络异常,请稍后重试" );
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onResponse(String response) {

                            // Every HTTP response, whatever its body, goes through foramtData, so
                            // an empty body reaches the callback as an empty string.
                            callBack.onResult( foramtData( response ) );
                        }
                    });
        } else {
            callBack.onResult( "网络异常,请稍后重试" );
        }
    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    public void getListData(IGetResultListCallBack callBack) {

    }


    /**
     * Returns "" for a null or empty body, and the generic network-error text when the body is not
     * a JSON object or lacks an integer "code". Example: {"code":3} returns the card-already-used
     * message, and {"code":5} falls to default.
     */
    private String foramtData(String response) {
        String result = "";

        if (!TextUtils.isEmpty( response )) {
            try {
                JsonObject object = new JsonParser().parse( response ).getAsJsonObject();
                int code = object.get( "code" ).getAsInt();
                switch (code) {
                    case 1:
                        result = "提交成功正在处理中，请在2分钟以后查询余额";
                        // On code 1 mContext must be a RechargeAcitivity. With any other Context
                        // the cast below throws after BalanceActivity has already started, and the
                        // catch then replaces the success text with the network-error text.
                        Intent intent=new Intent(mContext,BalanceActivity.class);
                        mContext.startActivity( intent );
                        ((RechargeAcitivity)mContext).finish();
                        break;
                    case 2:
                        result = "卡号，卡密错误";
                        break;
                    case 3:
                        result = "充值卡已被使用!";
                        break;
                    case 4:
                        result = "充值账户错误!";
                        break;
                    case 101:
                        result = "验证串错误!";
                        break;
                    case 102:
                        result = "参数不完整!";
                        break;
                    case 103:
                        result = "接口请求错误!";
                        break;
                    default:
                        result = "网络异常,请稍后再试";
                        break;
                }
            } catch (Exception e) {
                result = "网络异常,请稍后再试";
            }

        }

        return result;
    }
}
