/*
 * Uploads one file plus optional text fields as a multipart/form-data POST, on a new thread for
 * each call, writing each part by hand around one process-wide boundary. The shared singleton
 * holds one listener. It gets initUpload with the file size, then onUploadProcess with the running
 * byte count after each read of at most 1024 bytes. Last it gets onUploadDone with the status and
 * body, or with UPLOAD_FAILED_CODE and an error text. The latest request's elapsed time is kept in
 * whole seconds in requestTime.
 */
package com.talsalia.ilfx.tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传工具类：以 multipart/form-data 方式POST一个文件和若干文本参数，
 * 在子线程中执行，通过 OnUploadProcessListener 报告开始、进度和结果
 */
public class UploadUtil {

    private static UploadUtil uploadUtil;

    /**
     * Made once per process and used for every upload, both in the Content-Type header and between
     * body parts; the two must match for the server to split the parts.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString();
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data";
    private static final String CHARSET = "utf-8";

    private static final int READ_TIME_OUT = 15 * 1000;
    private static final int CONNECT_TIME_OUT = 15 * 1000;

    /** 上传失败时回调的响应码 */
    public static final int UPLOAD_FAILED_CODE = -1;

    /** 上一次请求使用的时间（秒） */
    private static int requestTime = 0;

    /**
     * One listener serves all uploads; setting a new one replaces the old, and its callbacks run
     * on the upload thread.
     */
    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil() {
    }

    public static UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    /**
     * 上传文件
     *
     * @param filePath   文件路径
     * @param fileKey    表单中文件的参数名
     * @param requestUrl 上传地址
     * @param param      其它文本参数
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestUrl,
                           final Map<String, String> param) {
        // Each call starts its own thread, so overlapping uploads share the listener and
        // requestTime.
        new Thread(new Runnable() {
            @Override
            public void run() {
                toUploadFile(new File(filePath), fileKey, requestUrl, param);
            }
        }).start();
    }

    private void toUploadFile(File file, String fileKey, String requestUrl, Map<String, String> param) {
        // Reset first so getRequestTime reads 0 while this upload runs.
        requestTime = 0;
        long requestStartTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            // 文本参数
            if (param != null) {
                StringBuilder sb = new StringBuilder();
                // Each field becomes --boundary, a Content-Disposition line with its name, a
                // text/plain line, a blank line, the value and CRLF; null values are sent empty.
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                            .append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(entry.getValue() == null ? "" : entry.getValue());
                    sb.append(LINE_END);
                }
                dos.write(sb.toString().getBytes(CHARSET));
            }

            // 文件
            StringBuilder head = new StringBuilder();
            head.append(PREFIX).append(BOUNDARY).append(LINE_END);
            head.append("Content-Disposition: form-data; name=\"").append(fileKey)
                    .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
            head.append("Content-Type: application/octet-stream").append(LINE_END);
            head.append(LINE_END);
            dos.write(head.toString().getBytes(CHARSET));

            // A missing file throws here and ends in onUploadDone with UPLOAD_FAILED_CODE, before
            // initUpload is called.
            InputStream is = new FileInputStream(file);
            if (onUploadProcessListener != null) {
                onUploadProcessListener.initUpload((int) file.length());
            }
            byte[] bytes = new byte[1024];
            int len;
            int curLen = 0;
            while ((len = is.read(bytes)) != -1) {
                curLen += len;
                dos.write(bytes, 0, len);
                if (onUploadProcessListener != null) {
                    // The count is of bytes handed to the output stream so far.
                    onUploadProcessListener.onUploadProcess(curLen);
                }
            }
            is.close();
            dos.write(LINE_END.getBytes(CHARSET));
            // A CRLF ends the file data and --boundary-- closes the whole multipart body.
            dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET));
            dos.flush();
            dos.close();

            // Reading the status finishes sending the request and waits for the server's reply.
            int res = conn.getResponseCode();
            // Error statuses are read from the error stream, which can be null, so a failed upload
            // still passes on the server's body when there is one.
            InputStream input = res >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (input != null) {
                byte[] buf = new byte[1024];
                int n;
                while ((n = input.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                input.close();
            }
            String result = new String(bos.toByteArray(), CHARSET);
            // Whole seconds by integer division, so 2500 ms is recorded as 2.
            requestTime = (int) ((System.currentTimeMillis() - requestStartTime) / 1000);
            sendMessage(res, result);
        } catch (Exception e) {
            e.printStackTrace();
            requestTime = (int) ((System.currentTimeMillis() - requestStartTime) / 1000);
            sendMessage(UPLOAD_FAILED_CODE, "上传失败：" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * With no listener set, the result is dropped.
     */
    private void sendMessage(int responseCode, String responseMessage) {
        if (onUploadProcessListener != null) {
            onUploadProcessListener.onUploadDone(responseCode, responseMessage);
        }
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * 上一次上传请求的耗时（秒）
     */
    public static int getRequestTime() {
        return requestTime;
    }

    /**
     * 上传状态监听（回调在子线程中执行）
     */
    public interface OnUploadProcessListener {
        /**
         * 上传完成
         *
         * @param responseCode HTTP响应码，失败时为 UPLOAD_FAILED_CODE
         * @param message      响应内容
         */
        void onUploadDone(int responseCode, String message);

        /**
         * 上传中
         *
         * @param uploadSize 已上传的字节数
         */
        void onUploadProcess(int uploadSize);

        /**
         * 准备上传
         *
         * @param fileSize 文件大小
         */
        void initUpload(int fileSize);
    }
}
