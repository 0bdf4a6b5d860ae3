package com.talsalia.ilfx.alipay;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds the Alipay (mobile.securitypay) order string and signs it with the merchant's RSA key.
 * The merchant values are read from AlipayConstants at call time, because the server's ALIPAY
 * answer fills them in after start-up.
 */
public class AlipayMain {
    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    public AlipayMain() {
    }

    /**
     * The order parameters, each value in double quotes, joined with "&".
     *
     * @param subject    goods name
     * @param body       goods description
     * @param price      amount in yuan
     * @param outTradeNo merchant order number
     * @param notifyUrl  URL the payment result is posted to
     */
    public String getOrderInfo(String subject, String body, String price, String outTradeNo, String notifyUrl) {
        StringBuilder sb = new StringBuilder();
        // 签约合作者身份ID
        sb.append("partner=\"").append(AlipayConstants.PARTNER).append("\"");
        // 签约卖家支付宝账号
        sb.append("&seller_id=\"").append(AlipayConstants.SELLER).append("\"");
        // 商户网站唯一订单号
        sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
        // 商品名称
        sb.append("&subject=\"").append(subject).append("\"");
        // 商品详情
        sb.append("&body=\"").append(body).append("\"");
        // 商品金额
        sb.append("&total_fee=\"").append(price).append("\"");
        // 服务器异步通知页面路径
        sb.append("&notify_url=\"").append(notifyUrl).append("\"");
        // 服务接口名称， 固定值
        sb.append("&service=\"mobile.securitypay.pay\"");
        // 支付类型， 固定值
        sb.append("&payment_type=\"1\"");
        // 参数编码， 固定值
        sb.append("&_input_charset=\"utf-8\"");
        // 未付款交易的超时时间
        sb.append("&it_b_pay=\"30m\"");
        return sb.toString();
    }

    /**
     * SHA1withRSA signature of content with AlipayConstants.RSA_PRIVATE (a Base64 PKCS#8 key),
     * Base64 encoded. Null when the key is missing or unusable.
     */
    public String sign(String content) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                    Base64.decode(AlipayConstants.RSA_PRIVATE, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(privateKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("AlipayMain", "sign failed: " + e);
            return null;
        }
    }

    /**
     * The sign type parameter that follows the signature.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
