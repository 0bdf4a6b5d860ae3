/*
 * Sends a blocking GET or form POST built from parallel key and value arrays and returns the whole
 * response body as UTF-8 text, or the empty string on any exception. buildParams produces the same
 * URL-encoded string for both modes.
 */
package com.talsalia.ilfx.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 同步HTTP请求（须在子线程中调用）
 */
public class HttpUtils {

    /** 以查询串形式GET参数 */
    public static final int METHOD_GET = 1;

    private static final int TIMEOUT = 15000;

    public HttpUtils() {
    }

    /**
     * 发送请求并返回响应内容
     *
     * @param url    地址
     * @param keys   参数名
     * @param values 参数值，与keys一一对应
     * @param mode   0：POST表单；1：GET查询串
     * @return 响应内容，失败时返回空串
     */
    public String getJson(String url, String[] keys, String[] values, int mode) {
        HttpURLConnection conn = null;
        try {
            String params = buildParams(keys, values);
            // Only METHOD_GET selects GET; any other mode value, not just 0, posts the form.
            if (mode == METHOD_GET) {
                String fullUrl = url;
                if (params.length() > 0) {
                    // Joins with & when the URL already has a query; for example a/b?x=1 with key
                    // k and value "v w" becomes a/b?x=1&k=v+w.
                    fullUrl = url + (url.contains("?") ? "&" : "?") + params;
                }
                conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestMethod("GET");
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                byte[] body = params.getBytes("UTF-8");
                // Declares the body length up front, so the request is sent with a Content-Length
                // header.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.flush();
                os.close();
            }
            // For an error status such as 404 this throws, so such replies end in the catch and
            // return the empty string.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new String(bos.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String buildParams(String[] keys, String[] values) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // No keys means no parameters: GET uses the bare URL and POST sends an empty body.
        if (keys == null) {
            return "";
        }
        for (int i = 0; i < keys.length; i++) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Missing or null values become empty, so keys {"a","b"} with values {"1"} give
            // a=1&b=.
            String value = (values != null && i < values.length && values[i] != null) ? values[i] : "";
            sb.append(URLEncoder.encode(keys[i], "UTF-8"));
            sb.append('=');
            sb.append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }
}
