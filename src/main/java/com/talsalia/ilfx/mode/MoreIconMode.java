/*
 * Requests the "more" icon list from the remote API and turns its JSON array into MoreIcon objects
 * with Gson. getListData posts the request using identity fields from AppActionImpl; on a
 * response, foramtADData parses the reply, and the result is stored in mMoreIcons and handed to
 * the callback. getData and getListData2 are empty. resultStr records an error message but is
 * never read back within the class.
 */
package com.talsalia.ilfx.mode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.ilfx.bean.MoreIcon;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.tools.NetUtils;
import com.talsalia.ilfx.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MoreIconMode implements IMode {
    private Context mContext;
    private ArrayList<MoreIcon> mMoreIcons=new ArrayList<MoreIcon>();
    /**
     * Written only by foramtADData; nothing in this class reads it.
     */
    private String resultStr;

    public MoreIconMode(Context context) {
        mContext = context;
    }

    @Override
    public void getData(IGetResultCallBack callBack) {

    }

    @Override
    public void getListData(final IGetResultListCallBack callBack) {


        AppActionImpl aai=new AppActionImpl(mContext);
        // When offline only a toast is shown and the callback is not called.
        if (NetUtils.isConnected(mContext)) {
            LogUtils.i("更多图片数据:https://api.example/icallApi.php?action=MOREICO&phone=" + aai.phone + "&agent_id=" + aai.agent_id);
            OkHttpUtils
                    .post()
                    .url("https://api.example/icallApi.php")
                    .addParams("action", "MOREICO")
                    .addParams("agent_id",  aai.agent_id)
                    .addParams("phone",  aai.phone)
                    .addParams("code",  aai.code)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // On a failed request only the stack trace is printed; the callback is
                            // not invoked.
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            // Receives null when the reply is empty, the code is not 1, or parsing
                            // fails before the list is created, yet the message is always the
                            // success text, so callers must handle null.
                            mMoreIcons = foramtADData(response);
                            callBack.onResult("获取成功", mMoreIcons);
                        }
                    });

        } else {
            TUtlis.showShort(mContext,"网络未连接,请检查您的网络");

        }

    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }


    /*
    * 解析JSON数据
     */
    private ArrayList<MoreIcon> foramtADData(String data) {
        Log.i("更多",""+data);
        // Starting at null means every path except code 1 returns null, while code 1 with an empty
        // data array returns an empty list.
        ArrayList<MoreIcon> moreIcons = null;
        if (!TextUtils.isEmpty(data)) {
            try {
               JsonObject asJsonObject = new JsonParser().parse(data).getAsJsonObject();
                int code = asJsonObject.get("code").getAsInt();
                switch (code) {
                    case 1:
                        //成功
                        Gson gson=new Gson();
                        moreIcons=new ArrayList<MoreIcon>();
                        // data must be an array whose objects map by field name onto MoreIcon; any
                        // other shape throws and is caught below.
                        JsonArray iconArray= asJsonObject.get("data").getAsJsonArray();

                        for (JsonElement jsonElement :iconArray){

                            MoreIcon moreIcon = gson.fromJson(jsonElement, MoreIcon.class);
                            moreIcons.add(moreIcon);

                        }

                        LogUtils.d("更多图标数据"+moreIcons.toString());

                        break;
                    case 2:
                        resultStr = "暂无数据";
                        break;
                    case 3:
                        resultStr = "用户信息错误";
                        break;
                    // There is no default branch, so unknown codes leave resultStr unchanged and
                    // return null.
                    case 101:
                        resultStr = "验证串错误!";
                        break;
                    case 102:
                        resultStr = "参数不完整!";
                        break;
                    case 103:
                        resultStr = "接口请求错误!";
                        break;
                }
            } catch (Exception e) {
                // The list is created before the loop, so an element that fails in fromJson still
                // returns the icons parsed before it; for example, a bad third element gives a
                // two-item list.
                resultStr = "数据解析错误";
            }
        }
        return moreIcons;
    }
}
