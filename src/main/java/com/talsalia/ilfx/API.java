/*
 * Holds the server addresses and the signing key the app reads as constants. PAY, PUSH_MSG and
 * AGREEMENT_URL are formed by appending a path to HTTP_HOST, so changing HTTP_HOST moves all
 * three.
 */
package com.talsalia.ilfx;

public class API {

    public static final String HTTP_HOST = "https://service.example/";

    public static final String GUANWANG_URL = "https://mobile.example/nwap/indexnew.html";
    public static final String CALL_RETURN = "https://service.example/icallApi.php";
    public static final String ICALL_URL = "https://service.example/icallApi.php";
    public static final String DOWNLOAD_URL = "https://service.example/download/";

    public static final String PAY = HTTP_HOST + "getPay.php";

    public static final String PUSH_MSG = HTTP_HOST + "push_msgapi.php";
    public static final String AGREEMENT_URL = HTTP_HOST + "usercenter/agreement.php?act=find&agent_id=1";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
}
