/*
 * Fetches account, payout, partner and payment-configuration data, and copies each accepted
 * response into the shared AccountFxInfo held in afi or into the static AlipayConstants and
 * WechatConstants fields. The constructor starts every loader in one pass. Requests go either
 * through AppActionImpl with Volley listeners, or straight to the icallApi.php endpoint through
 * OkHttpUtils using the phone, agent_id and code that AppActionImpl exposes. Most handlers write
 * only when the server reports code 1, so rejected or failed calls leave earlier values in place.
 * Only the test-code loader persists afi, through save.
 */
package com.talsalia.ilfx.fxnet;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.ilfx.alipay.AlipayConstants;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.bean.AccountFxInfobean;
import com.talsalia.ilfx.bean.CashInfobean;
import com.talsalia.ilfx.bean.JRegBean;
import com.talsalia.ilfx.bean.PartnerData;
import com.talsalia.ilfx.bean.TaocInfoBean;
import com.talsalia.ilfx.bean.hehuoren.hhlx;
import com.talsalia.ilfx.bean.hehuoren.hhxldata;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.wxapi.WechatConstants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 预加载数据
 */

public class PreloadingHttp {

    /**
     * Starts all nine loaders in a fixed order, but that order only decides when each request is
     * sent; the handlers run as responses arrive, so no loader can count on another having
     * finished. loadPartner is coupled to LoadUserInfoHttp because it reads afi.isagent, which
     * only the user-info handler sets. The surrounding catch only covers exceptions raised while
     * the requests are being set up; each handler catches its own failures.
     */
    public PreloadingHttp(Context context) {
        // The private loaders use this field rather than a parameter, so it must be set before
        // they are called below.
        this.context = context;
        // Must be assigned before any loader runs, because every handler writes into this shared
        // instance.
        afi = AccountFxInfo.instace();
        try {
            LoadUserInfoHttp(context);
            loardApplyList();
            loadTestCodeHttp(context);
            loadAlipayHttp(context);
            loadWechatHttp(context);
            loadPartner();
            loardTaoCan();
            loadCashHttp(context);
            LoardPartnerData();
        } catch (Exception e) {

        }
    }

    private Context context;
    private AccountFxInfo afi;

    public void LoadUserInfoHttp(Context context) {
        AppActionImpl appActionImpl = new AppActionImpl(context);
        appActionImpl.GetFxUserInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("分销信息", "" + response);
                try {
                    // A null result here switches to the raw-JSON branch below, which only handles
                    // code 3.
                    AccountFxInfobean details = GsonUtils.getPerson(response, AccountFxInfobean.class);
                    if (details != null) {
                        if (details.getCode() == 1) {
                            afi.y_cash = details.getData().getY_cash();
                            afi.d_cash = details.getData().getD_cash();
                            afi.w_cash = details.getData().getW_cash();
                            afi.z_cash = details.getData().getZ_cash();
                            afi.nickname = details.getData().getNickname();
                            afi.icon = details.getData().getIcon();
                            afi.create_time = details.getData().getCreate_time();
                            afi.level_name = details.getData().getLevel_name();
                            // Parent details are copied only when a parent exists; otherwise
                            // parent_nickname, parent_phone and parent_icon keep their old values.
                            // A null getLevel() throws into the outer catch after the fields above
                            // are already set.
                            if (details.getData().getLevel().getParent() != null) {
                                afi.parent_nickname = details.getData().getLevel().getParent().getNickname();
                                afi.parent_phone = details.getData().getLevel().getParent().getPhone();
                                afi.parent_icon = details.getData().getLevel().getParent().getIcon();
                            }
                            afi.level1 = details.getData().getLevel().getLevel1();
                            afi.level2 = details.getData().getLevel().getLevel2();
                            afi.level3 = details.getData().getLevel().getLevel3();
                            // Util.isNull treats an empty string, null and the literal "null"
                            // alike. For example, level_name "null" gives isagent false, and any
                            // other text gives true.
                            if (Util.isNull(afi.level_name)) {
                                afi.isagent = false;
                            } else {
                                afi.isagent = true;
                            }

                        }
                    } else {
                        try {
                            // This fallback runs when the body did not map to the bean. A code 3
                            // reply still supplies nickname, icon and level_name, but isagent and
                            // the cash fields are left unchanged.
                            if (response.getInt("code") == 3) {
                                JSONObject dataJsonObject = response.getJSONObject("data");
                                afi.nickname = dataJsonObject.getString("nickname");
                                afi.icon = dataJsonObject.getString("icon");
                                afi.level_name = dataJsonObject.getString("level_name");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                org.linphone.core.Log.e("erorr", error.toString());
            }
        });
    }

    public void loadCashHttp(Context context) {


        AppActionImpl appActionImpl = new AppActionImpl(context);
        appActionImpl.GetCash(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("获取最低提现", "" + response);
                try {
                    CashInfobean cib = GsonUtils.getPerson(response, CashInfobean.class);
                    if (cib != null) {
                        // The limits are copied only on code 1; any other code, a null bean or a
                        // thrown exception keeps the previous min, max and day values.
                        if (cib.getCode() == 1) {
                            afi.min_price = cib.getData().getMin_price();
                            afi.max_price = cib.getData().getMax_price();
                            afi.day_price = cib.getData().getDay_price();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                org.linphone.core.Log.e("erorr", error.toString());
            }
        });
    }

    public void loadTestCodeHttp(Context context) {


        AppActionImpl appActionImpl = new AppActionImpl(context);
        // Sends fixed arguments, and the reply is used only to set the islowerpwd flag.
        appActionImpl.GetTestCodeInfo("3", "123456", "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("获取代理数据", "" + response);
                try {
                    JRegBean jrb = GsonUtils.getPerson(response, JRegBean.class);
                    // Unlike most loaders, this one writes a value on every parsed reply.
                    // islowerpwd ends true only for code 1, and a null bean or any other code sets
                    // it false.
                    if (jrb != null) {
                        if (jrb.getCode() == 1) {
                            afi.islowerpwd = true;
                        } else {
                            afi.islowerpwd = false;
                        }
                    } else {
                        afi.islowerpwd = false;
                    }
                    // Runs for every response that reaches this handler, whatever branch set the
                    // flag. The context used is the method parameter captured by the listener. A
                    // network error goes to the error listener, which neither changes the flag nor
                    // saves.
                    afi.save(context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                org.linphone.core.Log.e("erorr", error.toString());
            }
        });
    }

    public void loadAlipayHttp(Context context) {
        AppActionImpl appActionImpl = new AppActionImpl(context);
        appActionImpl.GetAlipayInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The three values go into static fields one at a time. A missing key throws
                    // JSONException part-way, so the earlier fields are already replaced and the
                    // later ones keep their old values.
                    if (response.getInt("code") == 1) {
                        JSONObject dataJsonObject = response.getJSONObject("data");
                        AlipayConstants.PARTNER = dataJsonObject.getString("merchantid");
                        AlipayConstants.SELLER = dataJsonObject.getString("collection_account");
                        AlipayConstants.RSA_PRIVATE = dataJsonObject.getString("ad_pkey");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                org.linphone.core.Log.e("erorr", error.toString());
            }
        });
    }

    public void loadWechatHttp(Context context) {
        AppActionImpl appActionImpl = new AppActionImpl(context);
        appActionImpl.GetWechatInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // the response carries the payment keys, so only the result code is logged
                Log.i("微信参数", "" + response.optInt("code"));
                try {
                    if (response.getInt("code") == 1) {
                        JSONObject dataJsonObject = response.getJSONObject("data");
                        // The same partial-update rule as the Alipay loader applies: a missing
                        // mchid or appkey leaves APP_ID already replaced.
                        WechatConstants.APP_ID = dataJsonObject.getString("appid");
                        WechatConstants.MCH_ID = dataJsonObject.getString("mchid");
                        WechatConstants.API_KEY = dataJsonObject.getString("appkey");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                org.linphone.core.Log.e("erorr", error.toString());
            }
        });
    }

    private void loardTaoCan() {
        AppActionImpl app = new AppActionImpl(context);
        // Logs the request as an equivalent GET URL, while the call below sends the same values as
        // a POST form.
        LogUtils.i("套餐佣金查询:https://api.service.example/icallApi.php?action=FX_TCF_XINXI&phone=" + app.phone + "&agent_id=" + app.agent_id + "&code=" + app.code);
        OkHttpUtils.post()
                .url("https://api.service.example/icallApi.php")
                .addParams("action", "FX_TCF_XINXI")
                .addParams("phone", app.phone)
                .addParams("agent_id", app.agent_id)
                .addParams("code", app.code)
                .build()
                .execute(new StringCallback() {
                    // Network failures are ignored, so the tcf fields keep their previous values.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            // Gson returns null for an empty body. A null result or null data
                            // throws into the catch, which leaves the four tcf fields as they
                            // were.
                            TaocInfoBean taoc = gson.fromJson(response, TaocInfoBean.class);
                            if (taoc.getCode() == 1) {
                                afi.tcf_allcash = taoc.getData().getTcf_allcash();
                                afi.tcf_cash = taoc.getData().getTcf_cash();
                                afi.tcf_cashed = taoc.getData().getTcf_cashed();
                                afi.tcf_cashing = taoc.getData().getTcf_cashing();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    public void loadPartner() {
        AppActionImpl appActionImpl = new AppActionImpl(context);
        LogUtils.i("判断是否是合伙人:https://api.service.example/icallApi.php?action=FX_CHK_HEHUOREN&phone="
                + appActionImpl.phone + "&agent_id=" + appActionImpl.agent_id + "&code=" + appActionImpl.code);
        OkHttpUtils.post()
                .addParams("action", "FX_CHK_HEHUOREN")
                .addParams("phone", appActionImpl.phone)
                .addParams("agent_id", appActionImpl.agent_id)
                .addParams("code", appActionImpl.code)
                .url("https://api.service.example/icallApi.php")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            PartnerData partnerData = gson.fromJson(response, PartnerData.class);
                            // ispartner becomes true on code 1. Any other code resets it to false
                            // only if the user-info handler has already marked the account as an
                            // agent. For example, while isagent is still false, because it is not
                            // loaded yet or level_name is blank, a non-1 code leaves ispartner
                            // unchanged.
                            if (partnerData.getCode() == 1) {
                                afi.ispartner = true;
                            } else {
                                if (afi.isagent) {
                                    afi.ispartner = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载合伙人数据
     */
    private void LoardPartnerData() {
        AppActionImpl appActionImpl = new AppActionImpl(context);
        appActionImpl.GetPartnerData(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    PartnerData pd = GsonUtils.getPerson(response, PartnerData.class);
                    if (pd!=null){
                        // The nine values are copied only on code 1. The error listener below is
                        // empty, so a failed request leaves them untouched.
                        if (pd.getCode()==1){
                            afi.h_allcash=pd.getData().getAllcash();
                            afi.h_cash=pd.getData().getCash();
                            afi.h_cashed=pd.getData().getCashed();
                            afi.h_cashing=pd.getData().getCashing();
                            afi.h_uncash=pd.getData().getUncash();
                            afi.level=pd.getData().getLevel();
                            afi.sale=pd.getData().getDailyPrice();
                            afi.order=pd.getData().getDailyDeal();
                            afi.member=pd.getData().getDailyChild();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
    private void loardApplyList() {
        AppActionImpl app = new AppActionImpl(context);
        LogUtils.i("合伙人类型列表:https://api.service.example/icallApi.php?action=FX_HEHUOREN_LIST&phone=" + app.phone + "&agent_id=" + app.agent_id + "&code=" + app.code);
        OkHttpUtils.post()
                .url("https://api.service.example/icallApi.php")
                .addParams("action", "FX_HEHUOREN_LIST")
                .addParams("phone", app.phone)
                .addParams("code", app.code)
                .addParams("agent_id", app.agent_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            hhlx hhlxs = gson.fromJson(response, hhlx.class);
                            if (hhlxs.getCode() == 1) {
                                List<hhxldata> data = hhlxs.getData();
                                if (data.size() >= 0) {
                                    // Entries are mapped by position: index 0 fills shen, index 1
                                    // fills shi and index 2 fills xian, each with its name and
                                    // desc. A list of 2 fills shen and shi and leaves xian as it
                                    // was. An empty list or one longer than 3 assigns nothing, and
                                    // a null list throws into the catch.
                                    if (data.size() == 1) {
                                        afi.shen_xq = data.get(0).getDesc();
                                        afi.shen = data.get(0).getName();
                                    } else if (data.size() == 2) {
                                        afi.shen_xq = data.get(0).getDesc();
                                        afi.shi_xq = data.get(1).getDesc();
                                        afi.shen = data.get(0).getName();
                                        afi.shi = data.get(1).getName();
                                    } else if (data.size() == 3) {
                                        afi.shen_xq = data.get(0).getDesc();
                                        afi.shi_xq = data.get(1).getDesc();
                                        afi.xian_xq = data.get(2).getDesc();
                                        afi.shen = data.get(0).getName();
                                        afi.shi = data.get(1).getName();
                                        afi.xian = data.get(2).getName();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
