/*
 * Takes payment for one purchase by Alipay or WeChat Pay, with the price, description, goods id
 * and purchase type passed in by startAction. Tapping a payment row records paytype, disables that
 * row and, depending on type, registers an order on the server: agent top-up and card purchase
 * send an order id made locally by orderid(), while card wholesale gets its order id back from the
 * server. When the server answers with code 1, alipay() or wxPay() is called with a callback
 * address chosen by purchase type and pay method. Alipay runs PayTask on a worker thread and
 * reports through mHandler, which finishes with RESULT_OK on success; WeChat fetches a prepay
 * order in GetPrepayIdTask and then sends the pay request.
 */
package com.talsalia.ilfx.fenxiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.alipay.AlipayConstants;
import com.talsalia.ilfx.alipay.AlipayMain;
import com.talsalia.ilfx.alipay.PayResult;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.JRegBean;
import com.talsalia.ilfx.bean.hehuoren.TDingDan;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.wxapi.Util;
import com.talsalia.ilfx.wxapi.WechatConstants;
import com.talsalia.ilfx.wxapi.wxPayMain;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ChargeChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of the "type" extra; onClick picks the server call from them: SetPayOrder,
     * OrderPackageInfo or the CARD_AGENT_PAY post.
     */
    public static final int AGENT_PAY = 0;
    public static final int PACKAGE_PAY = 1;
    public static final int PACKAGE_PAY2 = 2;
    /**
     * mHandler shows a toast for each of these two codes.
     */
    public static final int SERVER_PAY_FAIL = 102;
    public static final int SERVER_PAY_SUCCESS = 101;
    Context mContext;

    ImageView mIvTitleLeft;//左上角  返回布局
    private TextView tv_agent_phone;//帐号(账号)
    private RelativeLayout rl_charge_alipay;//   支付宝支付
    private RelativeLayout rl_charge_wechat;//   微信支付

    private AlipayMain alipayMain;
    private wxPayMain wxPayMain;
    /**
     * Any value outside 0 to 2, including the default -1, makes onClick send no request.
     */
    private int type = -1;//0：代理充值，1：会员专享卡购买，2：会员专享卡批发
    private String price = "0";
    private String body = "";
    private String gid = "";
    /**
     * Set in onClick before any request; the response callbacks read it later to choose alipay()
     * or wxPay(), and it is sent to the server as "1" or "2".
     */
    private int paytype = -1;//1：支付宝支付，2：微信支付
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the Alipay result string from the pay thread; 2, 101 and 102 only
            // show toasts.
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支持的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // MainActivity is told through its static handler with code 1009 before
                        // the result is set, so the caller launched via startAction sees RESULT_OK
                        // for request code 1000.
                        MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(1009, null));
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }

                case 2:
                    Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                case 101:
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    Toast.makeText(mContext, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Runs after every message, so the Alipay row becomes tappable again whatever the
            // outcome.
            rl_charge_alipay.setClickable(true);
        }

        ;
    };
    private TextView tv_main_title;
    private RelativeLayout rl_back;

    /**
     * Launches the payment screen for a result; price stays a string of yuan because alipay()
     * sends it as text and wxPay() parses it to cents.
     */
    public static void startAction(Activity context, String price, String body, String gid, int type) {
        Intent intent = new Intent(context, ChargeChooseActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("body", body);
        intent.putExtra("gid", gid);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_choose);

        mContext = this;
        alipayMain = new AlipayMain();

        // The WeChat API object is created without an app id and wrapped by wxPayMain, which
        // builds and sends the pay request later.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        wxPayMain = new wxPayMain(msgApi);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("选择支付方式");

        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        rl_charge_alipay = (RelativeLayout) findViewById(R.id.rl_charge_alipay);
        rl_charge_wechat = (RelativeLayout) findViewById(R.id.rl_charge_wechat);

        tv_agent_phone = (TextView) findViewById(R.id.tv_agent_phone);

        rl_charge_alipay.setOnClickListener(this);
        rl_charge_wechat.setOnClickListener(this);

        initData();
    }

    public void initData() {

        tv_agent_phone.setText(UserConfig.getInstance().phone);

        price = getIntent().getStringExtra("price");
        body = getIntent().getStringExtra("body");
        gid = getIntent().getStringExtra("gid");
        // -1 when the extra is missing, so a tap on either row sends no request.
        type = getIntent().getIntExtra("type", -1);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.rl_charge_alipay:
                // paytype must be set before the request, since the asynchronous response reads it
                // to pick the payment SDK.
                paytype = 1;
                switch (type) {
                    case AGENT_PAY:
                        loadHttp(getApplicationContext(), orderid());
                        break;
                    case PACKAGE_PAY:
                        GetPackage(getApplicationContext(), orderid());
                        break;
                    case PACKAGE_PAY2:
                        GetPackage2();
                        break;
                }


                // Stays disabled until mHandler handles a message, which keeps a second tap from
                // starting another order meanwhile.
                rl_charge_alipay.setClickable(false);
                break;

            case R.id.rl_charge_wechat:
                paytype = 2;
                switch (type) {
                    case AGENT_PAY:
                        loadHttp(getApplicationContext(), orderid());
                        break;
                    case PACKAGE_PAY:
                        GetPackage(getApplicationContext(), orderid());
                        break;
                    case PACKAGE_PAY2:
                        GetPackage2();
                        break;
                }
                // Made clickable again when GetPrepayIdTask finishes.
                rl_charge_wechat.setClickable(false);
                break;

        }

    }

    /**
     * Builds an id from "D", the current time as yyyyMMddHHmmss and five digits of a random
     * fraction, 20 characters in all. Example: Math.random() giving 0.8372916 prints as
     * "0.8372916", and substring(2, 7) yields "83729".
     */
    public String orderid() {
        SimpleDateFormat format3 = new SimpleDateFormat("yyyyMMddHHmmss");
        java.util.Date date = new java.util.Date();
        String d = format3.format(date);
        // 取随机数小数部分的5位数字
        String i;
        // A random value below 0.001 prints in exponent form, such as "1.2E-4" with only six
        // characters, so substring(2, 7) throws; the catch then draws a new number.
        try {
            i = String.valueOf(Math.random()).substring(2, 7);
        } catch (Exception exception) {
            i = String.valueOf(Math.random()).substring(2, 7);
        }
        String order = "D" + d + i;
        return order;
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     *
     * @param orderid  订单号
     * @param callback 支付结果回调地址
     */
    private void alipay(String orderid, String callback) {
        // Without partner, private key and seller settings no order can be signed, so the dialog
        // only lets the user close the screen, notifying MainActivity with 1009 first.
        if (TextUtils.isEmpty(AlipayConstants.PARTNER)
                || TextUtils.isEmpty(AlipayConstants.RSA_PRIVATE)
                || TextUtils.isEmpty(AlipayConstants.SELLER)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            //关闭窗口
                            try {
                                MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(1009, null));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    }).show();
            return;
        }

        // body serves as both subject and body of the order; orderid and callback come from the
        // server-confirmed request.
        String orderInfo = alipayMain.getOrderInfo(body, body, price + "", orderid, callback);//生成订单

        Log.i("支付宝orderInfo", orderInfo + "");

        // The signature is computed over the unencoded order string and only then URL-encoded,
        // since the encoded form is what goes into payInfo.
        String sign = alipayMain.sign(orderInfo);//获取签名
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            rl_charge_alipay.setClickable(true);
            Toast.makeText(getApplicationContext(), "支付失败，请稍候再试", Toast.LENGTH_SHORT).show();
        }

		/* 完整的符合支付宝参数规范的订单信息 */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + alipayMain.getSignType();

        // PayTask.pay blocks until the user leaves the Alipay flow, so it runs on its own thread
        // and its result string returns to the UI thread through mHandler as message 1.
        Runnable payRunnable = new Runnable() {


            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ChargeChooseActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        rl_charge_alipay.setEnabled(true);
    }

    /**
     * call wxPay. 调用SDK支付
     *
     * @param orderid  订单号
     * @param callback 支付结果回调地址
     */
    private void wxPay(String orderid, String callback) {

        // An APP_ID of five characters or fewer is treated as not configured, and the screen
        // closes after notifying MainActivity with 1009.
        if (WechatConstants.APP_ID.length() > 5) {
            GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
            // doInBackground reads these by index, so the order must stay body, amount, order id,
            // callback.
            List<String> list = new ArrayList<>();
            list.add(body);
            // Converts yuan to whole cents, dropping any fraction left after multiplying: "12.5"
            // becomes 1250. A price that is not a number makes Float.valueOf throw
            // NumberFormatException.
            int p = (int) (Float.valueOf(price) * 100);
            list.add(p + "");//价格
            list.add(orderid);
            list.add(callback);
            getPrepayId.execute(list);

            rl_charge_wechat.setEnabled(true);

        } else {
            Toast.makeText(getApplicationContext(), "暂无支付参数，请稍候再试", Toast.LENGTH_SHORT).show();
            MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(1009, null));
            finish();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

	/*
     * 微信支付
	 */

    private class GetPrepayIdTask extends AsyncTask<List<String>, Void, Map<String, String>> {

        /**
         * Shown from onPreExecute to onPostExecute while the unified order is fetched.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(ChargeChooseActivity.this, "提示", "正在支付");
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            // The reply map is handed to wxPayMain, which builds the pay request before it is
            // sent; if doInBackground failed, the map passed here is null.
            wxPayMain.setResultnifiedorder(result);
            wxPayMain.genPayReq();

            if (dialog != null) {
                dialog.dismiss();
            }
            wxPayMain.sendPayReq();
            rl_charge_wechat.setClickable(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(List<String>... params) {
            // Stays null when building, posting or parsing below throws.
            Map<String, String> xml = null;
            try {
                String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
                Log.e("PayActivity", params[0].get(0));
                // Indexes match the list built in wxPay: body, amount in cents, order id, callback
                // address.
                String entity = wxPayMain.genProductArgs(params[0].get(0), params[0].get(1), params[0].get(2), params[0].get(3));
                byte[] buf = Util.httpPost(url, entity);
                // The response bytes are decoded with the platform default charset, then decodeXml
                // turns the XML into a map.
                String content = new String(buf);
                Log.e("orion", content);
                xml = wxPayMain.decodeXml(content);
            } catch (Exception e) {
            }
            return xml;
        }
    }

    /**
     * AgentCharge  代理充值
     *
     * @param orderid
     */
    public void loadHttp(Context context, final String orderid) {
        // Registers the locally generated order id with gid and paytype; only a reply with code 1
        // goes on to the payment SDK, another code shows the server message, and a reply that
        // fails to parse does nothing.
        AppActionImpl aai = new AppActionImpl(context);
        aai.SetPayOrder(orderid, gid, paytype + "", "1", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                JRegBean jrb = GsonUtils.getPerson(arg0, JRegBean.class);
                if (jrb != null) {
                    if (jrb.getCode() == 1) {
                        if (paytype == 1) {
                            alipay(orderid, "https://biz.app.example/fx_alipayback.php");
                        } else {
                            wxPay(orderid, "https://biz.app.example/fx_wxback.php");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network errors are only logged.
                Log.e("erorr", arg0.toString());
            }
        });


    }

    /**
     * 会员专享卡购买
     *
     * @param context
     * @param orderid
     */
    public void GetPackage(Context context, final String orderid) {
        // Same flow as loadHttp for a card purchase, but through OrderPackageInfo and with its own
        // pair of callback addresses; the reply is parsed directly with Gson instead of GsonUtils.
        AppActionImpl aai = new AppActionImpl(context);
        aai.OrderPackageInfo(orderid, gid, paytype + "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                Gson gson = new Gson();
                JRegBean jrb = gson.fromJson(arg0.toString(), JRegBean.class);
                if (jrb != null) {
                    if (jrb.getCode() == 1) {
                        if (paytype == 1) {
                            alipay(orderid, "https://biz.app.example/alipayback.php");
                        } else {
                            wxPay(orderid, "https://biz.app.example/wxback.php");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("erorr", arg0.toString());
            }
        });
    }

    /**
     * GetPackage2  会员专享卡套餐(卡批发) 购买
     */
    private void GetPackage2() {
        // Card wholesale: the account's phone, code and agent_id from AppActionImpl are posted as
        // form fields, and the server creates the order.
        final AppActionImpl aai = new AppActionImpl(getApplicationContext());
        // Built only for the log line below; the request itself sends the same values plus code as
        // POST parameters.
        String u = "https://biz.app.example/icallApi.php?action=CARD_AGENT_PAY&phone=" + aai.phone + "&agent_id=" + aai.agent_id + "&paytype=" + paytype + "&gid=" + gid;
        LogUtils.i("会员专享卡套餐(卡批发) 购买:" + u);
        OkHttpUtils
                .post()
                .url("https://biz.app.example/icallApi.php")
                .addParams("action", "CARD_AGENT_PAY")
                .addParams("phone", aai.phone)
                .addParams("code", aai.code)
                .addParams("agent_id", aai.agent_id)
                .addParams("paytype", "" + paytype)
                .addParams("gid", gid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception ex) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        final TDingDan yongjin = gson.fromJson(response, TDingDan.class);
                        if (yongjin.getCode() == 1) {
                            // Unlike the other purchase types, the order id comes from the server
                            // reply, so orderid() is not used here.
                            String orderid = yongjin.getData().getOrderid();


                            if (paytype == 1) {
                                alipay(orderid, "https://biz.app.example/ca_alipay_back.php");
                            } else {
                                wxPay(orderid, "https://biz.app.example/ca_wx_back.php");
                            }
                        } else {
                            // A code other than 1 shows the server message and no payment starts.
                            Toast.makeText(getApplicationContext(), yongjin.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
