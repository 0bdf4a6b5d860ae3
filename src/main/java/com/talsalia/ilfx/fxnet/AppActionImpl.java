/*
 * Sends account, payout, order and payment calls to one PHP endpoint through the app's shared
 * Volley request queue. Each method builds a query-string URL, which most methods only log, and
 * puts the same fields into a form map that a NormalPostRequest posts. The caller's listeners then
 * receive the JSONObject or the error. The constructor fixes phone, agent_id and the code
 * signature once. Every method except Register, Login and VerifyCode reuses those three values, so
 * the phone must already be set in UserConfig when an instance is created. Calls return nothing,
 * and results arrive only through the listeners.
 */
package com.talsalia.ilfx.fxnet;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.talsalia.ilfx.MyApplication;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each method maps onto one action value. The fields below are public and mutable, so reassigning
 * them changes what later requests send. However, code is computed only in the constructor and is
 * not recomputed when phone or agent_id changes.
 */
public class AppActionImpl implements AppAction{
    private Context context;
    /**
     * Field initializers run before the constructor body, so MyApplication's instance must already
     * exist when this class is instantiated. Requests added here are executed by Volley off the
     * calling thread.
     */
    RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
    /**
     * Looked up in the raw resource R.raw.aicall under the key named by the setting_reg_agent_id
     * string. It is sent with every request and is part of every signature.
     */
    public String agent_id;
    /**
     * A snapshot of UserConfig's phone taken at construction. From GetFxUserInfo onward, the
     * methods send this value rather than any argument.
     */
    public String phone;
    /**
     * The MD5 of phone, the fixed string literal and agent_id, concatenated in that order and
     * computed once. If phone is null at construction, Java string concatenation puts the text
     * "null" into the hashed input.
     */
    public String code;
    public AppActionImpl(Context context){
        this.context= context;
        phone = UserConfig.getInstance().phone;
        // getValueForPro receives an opened raw-resource stream and the key string. agent_id must
        // be assigned before the next line, because the signature depends on it.
        agent_id = Common.getValueForPro(context.getResources().openRawResource(R.raw.aicall), context.getString(R.string.setting_reg_agent_id));
        // Must come after both phone and agent_id are set; moving it above either assignment would
        // hash a null value instead.
        code = MD5.toMD5(phone + "SIGN_SALT_PLACEHOLDER" + agent_id);
    }
    /**
     * Register signs with the username argument rather than the stored phone, so it works for
     * whatever number is being registered, independent of this instance's snapshot.
     */
    @Override
    public void Register(String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // This string mirrors the posted fields in GET form. Values are concatenated without URL
        // encoding, and here the result is only logged.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=REG&phone="+username);
        strb.append("&pwd="+password);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+ MD5.toMD5(username+"SIGN_SALT_PLACEHOLDER"+agent_id));
        String url= "https://api.callservice.example/" + strb.toString();
        // String.replace masks every occurrence of "&pwd=" followed by the password. For example,
        // with password "abc" the log shows "&pwd=***" instead of "&pwd=abc".
        Log.i("注册接口",url.replace("&pwd="+password, "&pwd=***"));
        /**  普通post请求 **/
        Map<String, String> map = new HashMap<String, String>();
        // The action key selects the server operation. The map is a HashMap, so field order in the
        // body is not fixed, and a repeated put would overwrite the earlier value.
        map.put("action", "REG");
        map.put("phone", username);
        map.put("pwd", password);
        map.put("agent_id",agent_id );
        // Recomputed from username instead of using the cached code field. It equals code only
        // when username matches the phone captured at construction.
        map.put("code",MD5.toMD5(username+"SIGN_SALT_PLACEHOLDER"+agent_id));
        // Posts to the bare endpoint, so the fields travel only in the map, not in a query string.
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);

        // add returns at once. The outcome reaches listener or errorListener later, and nothing is
        // returned to the caller.
        requestQueue.add(request);
    }

    /**
     * Login uses the same fields and signing as Register and differs only in the action LOGIN, so
     * any change to the signing rule must be made in both.
     */
    @Override
    public void Login(String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=LOGIN&phone="+username);
        strb.append("&pwd="+password);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+ MD5.toMD5(username+"SIGN_SALT_PLACEHOLDER"+agent_id));
        String url= "https://api.callservice.example/" + strb.toString();
        // Masks the password in the log exactly as Register does.
        Log.i("登录接口",url.replace("&pwd="+password, "&pwd=***"));
        /**  普通post请求 **/
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "LOGIN");
        map.put("phone", username);
        map.put("pwd", password);
        map.put("agent_id",agent_id );
        map.put("code",MD5.toMD5(username+"SIGN_SALT_PLACEHOLDER"+agent_id));
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);

        requestQueue.add(request);
    }

    /**
     * VerifyCode signs with its phone argument, not the stored phone. The time field is always the
     * literal 2, in both the logged URL and the body, and callers cannot change it.
     */
    @Override
    public void VerifyCode(String phone, String vCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=SENDMSG&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&vcode="+vCode);
        strb.append("&time=2");
        strb.append("&code="+ MD5.toMD5(phone+"SIGN_SALT_PLACEHOLDER"+agent_id));
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("验证码接口",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "SENDMSG");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("vcode",vCode );
        map.put("time","2" );
        map.put("code",MD5.toMD5(phone+"SIGN_SALT_PLACEHOLDER"+agent_id));
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 获取用户分销信息
     */
    @Override
    public void GetFxUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // This method and every later one send the phone and code cached at construction. A call
        // on an instance built before the phone changed is therefore signed for the older phone.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETUSER&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("获取用户分销信息",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_GETUSER");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("code",code );
        // The body carries only action, phone, agent_id and code. Several later methods send
        // exactly this set with a different action.
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 设置分销昵称
     */
    @Override
    public void SetFxUserName(String nickname,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // userico is always sent as an empty string, both in the logged URL and in the body.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_UPLOADUSER&phone="+phone);
        strb.append("&agent_id="+agent_id);
        // A nickname containing & or spaces would blur the logged URL. The map still carries it as
        // a separate field.
        strb.append("&nickname="+nickname);
        strb.append("&userico=");
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("设置昵称",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_UPLOADUSER");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("nickname",nickname);
        map.put("userico","" );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 设置银行卡信息
     */
    @Override
    public void SetFxUserBank(String atype,String account,String name,String card_type,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // The account parameter is sent under the key acctnum. The parameter order (atype,
        // account, name, card_type) differs from the field order in the URL, so callers must
        // follow the signature, not the URL.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_APPLYACCT&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&atype="+atype);
        strb.append("&name="+name);
        strb.append("&acctnum="+account);
        strb.append("&card_type="+card_type);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        // Each replace targets its own prefixed substring, so masking name does not disturb
        // account. For example, "&name=Li&acctnum=6222" is logged as "&name=***&acctnum=***".
        Log.i("设置银行卡信息",url.replace("&name="+name, "&name=***").replace("&acctnum="+account, "&acctnum=***"));
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_APPLYACCT");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("atype",atype);
        map.put("name",name );
        map.put("acctnum",account );
        map.put("card_type",card_type );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 获取分销用户银行卡信息
     */
    @Override
    public void GetFxUserBank(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // This is the read counterpart of SetFxUserBank. It sends only the action plus phone,
        // agent_id and code.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETAPPLYACCT&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("获取银行卡信息",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_GETAPPLYACCT");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("code",code);
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 申请提现
     * @param money 数额
     * @param paytype 类型
     */
    @Override
    public void ApplyCash(String money,String paytype,String vcode,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // vcode goes only into the posted map, so the logged URL shows money and paytype but not
        // vcode. money is passed through as a string with no parsing or range check.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_APPLYCASH&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&money="+money);
        strb.append("&paytype="+paytype);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("申请提现",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_APPLYCASH");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("money",money );
        map.put("paytype",paytype );
        map.put("vcode",vcode );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 获取最低提现相关信息
     */
    @Override
    public void GetCash(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends the same four fields as GetFxUserBank; only the action differs.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETAPPLYSET&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("获取最低提现",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_GETAPPLYSET");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("code",code);
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 获取下线代理信息
     * @param num 数量
     */
    @Override
    public void GetLower(String num,String p,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // num and p are forwarded as strings with no parsing. For example, num "20" and p "1"
        // reach the server exactly as given, and any validation happens there.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETLOWER&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&num="+num);
        strb.append("&p="+p);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("下级代理",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_GETLOWER");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("num",num );
        map.put("p",p );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 获取账户流水
     * @param p 分页
     */
    @Override
    public void GetAccountList(String num,String p,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Uses the same num and p paging pair as GetLower, under the action FX_GETRBLIST.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETRBLIST&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&num="+num);
        strb.append("&p="+p);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        // Masks phone and code in the log. Since the match is "phone=" followed by the value,
        // "&phone=138" becomes "&phone=***", while agent_id and the paging values stay visible.
        Log.i("账户流水",url.replace("phone="+phone, "phone=***").replace("&code="+code, "&code=***"));
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_GETRBLIST");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("num",num );
        map.put("p",p );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 获取代理数据GetAgentInfo
     */
    @Override
    public void GetAgentInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends only the action plus phone, agent_id and code, under FX_GETLEVELGOODS.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_GETLEVELGOODS&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("获取代理数据GetAgentInfo",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_GETLEVELGOODS");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 购买说明
     */
    public void getShoppingAccount(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Unlike the other methods, this one logs at error level and posts to the full URL
        // including its query string, not to the bare endpoint.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FXEXPLAIN&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.e("购买说明",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FXEXPLAIN");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("code",code );
        // url already contains every field, so they are sent in the query string as well as in the
        // form map.
        NormalPostRequest request = new NormalPostRequest(url,map, listener, errorListener);
        requestQueue.add(request);

    }

    /**
     * 设置支付密码
     * @param paypwd 支付密码
     * @param vcode 短信验证码（设置密码时由服务器核对）
     */
    @Override
    public void GetTestCodeInfo(String type,String paypwd,String vcode,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // type, paypwd and vcode all go in the body. The logged URL masks paypwd and does not
        // include vcode at all.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_SETPAYPWD&phone="+phone);
        strb.append("&type="+type);
        strb.append("&paypwd="+paypwd);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        // For example, paypwd "1234" turns "&paypwd=1234" into "&paypwd=***" in the log.
        Log.i("获取代理数据GetTestCodeInfo",url.replace("&paypwd="+paypwd, "&paypwd=***"));
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_SETPAYPWD");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("type",type );
        map.put("paypwd",paypwd );
        map.put("vcode",vcode );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 查询提现记录
     * @param num 数量
     * @param p 分页
     */
    @Override
    public void GetCashRecord(String num,String p,String type,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Adds type to the num and p paging pair. Because the map has no fixed order, the server
        // can only rely on field names, not positions.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_APPLYLOG&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&num="+num);
        strb.append("&p="+p);
        strb.append("&type="+type);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("查询提现记录",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_APPLYLOG");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("type",type );
        map.put("num",num );
        map.put("p",p );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 提交后台生成订单
     * @param gid 商品ID
     * @param order_no 办理流水号
     * @param paytype 支付方式
     * @param otype 支付类型
     */
    @Override
    public void SetPayOrder(String order_no,String gid,String paytype,String otype,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // The parameter order is order_no, then gid, matching the URL. Both values come from the
        // caller and are passed through unchanged.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_PAYLEVELGOODS&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&order_no="+order_no);
        strb.append("&gid="+gid);
        strb.append("&paytype="+paytype);
        strb.append("&otype="+otype);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("提交后台生成订单",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_PAYLEVELGOODS");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("order_no",order_no );
        map.put("gid",gid );
        map.put("paytype",paytype );
        map.put("otype",otype );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 获取支付宝支付参数
     */
    @Override
    public void GetAlipayInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends only the action plus phone, agent_id and code. The payment parameters come back
        // only in the JSONObject handed to listener.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=ALIPAY&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("获取支付宝支付参数",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "ALIPAY");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**获取微信支付参数
     */
    @Override
    public void GetWechatInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Identical to GetAlipayInfo apart from the action WXPAY.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=WXPAY&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("获取微信支付参数",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "WXPAY");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**获取会员充值套餐
     */
    @Override
    public void GetPackage(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends only the action plus phone, agent_id and code, under PACKAGE.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=PACKAGE&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("会员充值套餐",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "PACKAGE");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**获取会员充值预付订单
     * @param order_no 办理流水号
     * @param goodsid 商品ID
     * @param paytype 支付方式
     */
    @Override
    public void OrderPackageInfo(String order_no,String goodsid,String paytype,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // The product ID key here is goodsid, where SetPayOrder uses gid. Keys are written
        // separately in each method, so renaming one does not affect the other.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=PACKAGEORDER&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&goodsid="+goodsid);
        strb.append("&order_no="+order_no);
        strb.append("&paytype="+paytype);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("会员充值预付订单",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "PACKAGEORDER");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("goodsid",goodsid );
        map.put("order_no",order_no );
        map.put("paytype",paytype );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * 获取合伙人数据
     */
    @Override
    public void GetPartnerData(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends only the action plus phone, agent_id and code, under FX_INF_HEHUOREN.
        StringBuffer strb = new StringBuffer();
        strb.append("icallApi.php?action=FX_INF_HEHUOREN&phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&code="+code);
        String url= "https://api.callservice.example/" + strb.toString();
        Log.i("合伙人数据",url);
        //普通post请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "FX_INF_HEHUOREN");
        map.put("phone", phone);
        map.put("agent_id",agent_id );
        map.put("code",code );
        NormalPostRequest request = new NormalPostRequest("https://api.callservice.example/icallApi.php",map, listener, errorListener);
        requestQueue.add(request);
    }

}
