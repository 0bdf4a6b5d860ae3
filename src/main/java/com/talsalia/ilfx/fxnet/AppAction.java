/*
 * Declares the client's network calls. Each method takes its request values as strings plus two
 * Volley callbacks: a Response.Listener<JSONObject> that receives the parsed JSON reply and a
 * Response.ErrorListener that receives failures. The methods return nothing, so callers get
 * results only through these listeners.
 */
package com.talsalia.ilfx.fxnet;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Implementations must deliver every outcome through one of the two listeners passed in. Callers
 * have no return value to inspect.
 */
public interface AppAction {


    /**
     * Register and Login both take the same two strings, username and password.
     */
    void Register(String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void Login(String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * Takes a phone number together with a code string named vCode.
     */
    void VerifyCode(String phone, String vCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetTestCodeInfo(String type, String paypwd, String vcode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetPackage(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void OrderPackageInfo(String order_no, String goodsid, String paytype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetAgentInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void SetPayOrder(String order_no, String gid, String paytype, String otype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetPartnerData(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetFxUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void SetFxUserName(String nickname, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetFxUserBank(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * All four account fields are passed as strings, including card_type.
     */
    void SetFxUserBank(String atype, String account, String name, String card_type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetCash(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void ApplyCash(String money, String paytype, String vcode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetAlipayInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * num and p are strings here, with the same names as the page-size and page-number parameters
     * that ZhuCeActivity posts. type adds a third selector.
     */
    void GetCashRecord(String num, String p, String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetLower(String num, String p, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * Takes the same num and p string pair as GetLower.
     */
    void GetAccountList(String num, String p, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetWechatInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
}
