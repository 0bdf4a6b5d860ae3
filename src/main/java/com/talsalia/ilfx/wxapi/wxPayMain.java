package com.talsalia.ilfx.wxapi;

import android.util.Log;
import android.util.Xml;

import com.talsalia.ilfx.tools.MD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * WeChat Pay from the client: builds the signed unified-order XML, reads the prepay answer,
 * builds the PayReq and hands it to the WeChat app. The merchant values are read from
 * WechatConstants at call time, because the server's WXPAY answer fills them in after start-up.
 */
public class wxPayMain {
    private static final String TAG = "wxPayMain";

    private IWXAPI msgApi;
    private Map<String, String> resultunifiedorder;
    private PayReq req;

    public wxPayMain(IWXAPI api) {
        this.msgApi = api;
    }

    /**
     * The unified-order request body.
     *
     * @param body       goods description
     * @param totalFee   amount in fen
     * @param outTradeNo merchant order number
     * @param notifyUrl  URL the payment result is posted to
     */
    public String genProductArgs(String body, String totalFee, String outTradeNo, String notifyUrl) {
        List<String[]> params = new ArrayList<String[]>();
        params.add(new String[]{"appid", WechatConstants.APP_ID});
        params.add(new String[]{"body", body});
        params.add(new String[]{"mch_id", WechatConstants.MCH_ID});
        params.add(new String[]{"nonce_str", genNonceStr()});
        params.add(new String[]{"notify_url", notifyUrl});
        params.add(new String[]{"out_trade_no", outTradeNo});
        params.add(new String[]{"spbill_create_ip", "127.0.0.1"});
        params.add(new String[]{"total_fee", totalFee});
        params.add(new String[]{"trade_type", "APP"});
        params.add(new String[]{"sign", genSign(params)});
        return toXml(params);
    }

    /**
     * The child elements of the XML root as a map (name to text). Null if the XML cannot be read.
     */
    public Map<String, String> decodeXml(String content) {
        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
                    String name = parser.getName();
                    xml.put(name, parser.nextText());
                }
                event = parser.next();
            }
            return xml;
        } catch (Exception e) {
            Log.e(TAG, "decodeXml: " + e);
        }
        return null;
    }

    /**
     * Keeps the unified-order answer; null when the request failed.
     */
    public void setResultnifiedorder(Map<String, String> result) {
        this.resultunifiedorder = result;
    }

    /**
     * Builds the signed PayReq from the prepay id of the unified-order answer. Without a prepay
     * id there is nothing to pay, and no request is built.
     */
    public void genPayReq() {
        req = null;
        String prepayId = resultunifiedorder == null ? null : resultunifiedorder.get("prepay_id");
        if (prepayId == null || prepayId.length() == 0) {
            Log.e(TAG, "no prepay_id: " + (resultunifiedorder == null ? null
                    : resultunifiedorder.get("return_msg")));
            return;
        }
        PayReq payReq = new PayReq();
        payReq.appId = WechatConstants.APP_ID;
        payReq.partnerId = WechatConstants.MCH_ID;
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = genNonceStr();
        payReq.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        List<String[]> signParams = new ArrayList<String[]>();
        signParams.add(new String[]{"appid", payReq.appId});
        signParams.add(new String[]{"noncestr", payReq.nonceStr});
        signParams.add(new String[]{"package", payReq.packageValue});
        signParams.add(new String[]{"partnerid", payReq.partnerId});
        signParams.add(new String[]{"prepayid", payReq.prepayId});
        signParams.add(new String[]{"timestamp", payReq.timeStamp});
        payReq.sign = genSign(signParams);
        req = payReq;
    }

    /**
     * Registers the app id (the api was created without one) and sends the PayReq to WeChat.
     */
    public void sendPayReq() {
        if (req == null) {
            return;
        }
        msgApi.registerApp(WechatConstants.APP_ID);
        msgApi.sendReq(req);
    }

    /**
     * MD5 (upper case hex) of "k1=v1&k2=v2&...&key=API_KEY", the parameters in the order given,
     * which is ASCII order of their names.
     */
    private String genSign(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        for (String[] p : params) {
            sb.append(p[0]).append('=').append(p[1]).append('&');
        }
        sb.append("key=").append(WechatConstants.API_KEY);
        return MD5.toMD5(sb.toString()).toUpperCase();
    }

    private String toXml(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (String[] p : params) {
            sb.append('<').append(p[0]).append('>');
            sb.append(p[1]);
            sb.append("</").append(p[0]).append('>');
        }
        sb.append("</xml>");
        return sb.toString();
    }

    private String genNonceStr() {
        Random random = new Random();
        return MD5.toMD5(String.valueOf(random.nextInt(10000)));
    }
}
