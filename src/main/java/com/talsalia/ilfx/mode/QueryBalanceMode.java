/*
 * Fetches the user's account summary (balance, validity date, package name and expiry) and returns
 * it as a list of strings. getListData posts the request, foramtData parses the reply and shows a
 * toast for each known result code, and the list goes to the callback together with msg. msg is
 * never changed from its empty value, so callers always receive an empty message. When offline no
 * request is made and no callback runs.
 */
package com.talsalia.ilfx.mode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.tools.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class QueryBalanceMode implements IMode {
    private Context mContext;
    /**
     * Never reassigned, so every callback receives an empty string.
     */
    private String msg="";

    public QueryBalanceMode(Context context) {
        mContext = context;
    }

    @Override
    public void getData(IGetResultCallBack callBack) {

    }

    @Override
    public void getListData(final IGetResultListCallBack callBack) {
        AppActionImpl aai=new AppActionImpl(mContext);
        // There is no else branch, so when offline the caller gets neither a toast nor a callback.
        if (NetUtils.isConnected(mContext)) {
            LogUtils.i("查询钱数据:https://api.example/icallApi.php?action=GETUSER");
            OkHttpUtils
                    .post()
                    .url("https://api.example/icallApi.php")
                    .addParams("action", "GETUSER")
                    .addParams("agent_id",  aai.agent_id)
                    .addParams("phone",  aai.phone)
                    .addParams("code",  aai.code)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // On a network error the list is null, whereas onResponse always
                            // passes a non-null list.
                            callBack.onResult(msg, null);

                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            // On success the order is [balance, valid_date, setmeal, exp_time];
                            // otherwise the list is empty, or shorter if parsing failed partway.
                            ArrayList<String> results = foramtData(response);
                            callBack.onResult(msg, results);

                        }
                    });

        }

    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }


    /*
    * 解析JSON数据
     */
    private ArrayList<String> foramtData(String data) {
        // Created up front so the returned list is never null.
        ArrayList<String> results = new ArrayList<String>();
        Log.i("balane",""+data.toString());
        if (!TextUtils.isEmpty(data)) {
            try {
               JsonObject  asJsonObject = new JsonParser().parse(data).getAsJsonObject();
                // A missing "code" field throws and is caught, leaving the list empty.
                int code = asJsonObject.get("code").getAsInt();
                switch (code) {
                    case 1:
                        //成功
                        JsonObject dataJsonObject = asJsonObject.get("data").getAsJsonObject();
                        //使用 DecimalFormat 进行转换
                        DecimalFormat myformat = new DecimalFormat();
                        //千位分组，保留两位小数
                        myformat.applyPattern("##,##0.00");
                        // The balance arrives as a string and is parsed first; 12345.6 becomes
                        // "12,345.60" and 0.5 becomes "0.50", using the default locale's
                        // separators. A non-numeric value throws before anything is added.
                        String balance = myformat.format(Double.parseDouble(dataJsonObject.get("balance").getAsString()));
                        results.add(balance);
                        results.add(dataJsonObject.get("valid_date").getAsString());
                        // The package object is read with org.json by parsing the whole reply
                        // again; optJSONObject returns null when "package" is absent, so the next
                        // line throws, leaving [balance, valid_date] and skipping the success
                        // toast.
                        JSONObject aPackage=new JSONObject(data).optJSONObject("data").optJSONObject("package");

                        results.add(aPackage.getString("setmeal"));
                        results.add(aPackage.getString("exp_time"));
                        // The success toast is reached only when all four values were added.
                        Toast.makeText(mContext,"用户数据查询成功",Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(mContext,"数据查询失败",Toast.LENGTH_LONG).show();
                        break;
                    case 101:
                        Toast.makeText(mContext,"验证串错误",Toast.LENGTH_LONG).show();
                        break;
                    case 102:
                        Toast.makeText(mContext,"参数不完整",Toast.LENGTH_LONG).show();
                        break;
                    case 103:
                        Toast.makeText(mContext,"接口请求错误",Toast.LENGTH_LONG).show();
                        // There is no default branch, so unknown codes show no toast and return an
                        // empty list.
                        break;
                }
            } catch (Exception e) {
                // Any entries added before the exception stay in the returned list.
                e.printStackTrace();
            }
        }

        return results;
    }
}
