package com.talsalia.ilfx.alipay;

import android.text.TextUtils;

/**
 * Parses the string PayTask.pay returns: resultStatus={...};memo={...};result={...}.
 * A missing part stays null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // resultStatus comes first and result last: their values close at the first and the last "}"
        resultStatus = getValue(rawResult, "resultStatus", rawResult.indexOf("}"));
        result = getValue(rawResult, "result", rawResult.lastIndexOf("}"));
    }

    /**
     * The text between "key={" and the "}" at close; null when the part is missing.
     */
    private String getValue(String content, String key, int close) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0 || close < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), close);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
