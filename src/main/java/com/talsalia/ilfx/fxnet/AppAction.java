package com.talsalia.ilfx.fxnet;

import com.android.volley.Response;

import org.json.JSONObject;

public interface AppAction {


    void Register(String phone, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void Login(String phone, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void VerifyCode(String phone, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetTestCodeInfo(String phone, String type, String vcode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetPackage(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void OrderPackageInfo(String phone, String num, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetAgentInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void SetPayOrder(String order_id, String type, String fcode, String phone, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetPartnerData(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetFxUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void SetFxUserName(String name, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetFxUserBank(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void SetFxUserBank(String bank_name, String bank, String bank_branch, String bank_card, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetCash(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void ApplyCash(String money, String type, String vcode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetAlipayInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetCashRecord(String p, String type, String num, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetLower(String date, String num, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetAccountList(String date, String num, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetWechatInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
}
