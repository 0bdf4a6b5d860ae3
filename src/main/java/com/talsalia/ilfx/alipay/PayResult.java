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
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * The text between "key={" and the "}" that closes it: the last "}" before the next
     * ";name={" part, or before the end.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = 0;
        while (true) {
            start = content.indexOf(prefix, start);
            if (start < 0) {
                return null;
            }
            // the key must start the string or follow a ';'
            if (start == 0 || content.charAt(start - 1) == ';') {
                break;
            }
            start += prefix.length();
        }
        start += prefix.length();
        int end = content.length();
        int next = content.indexOf("};", start);
        while (next >= 0) {
            int brace = content.indexOf("={", next + 2);
            int semi = content.indexOf(";", next + 2);
            // "};name={" ends this part; a "};" inside the value does not
            if (brace > 0 && (semi < 0 || brace < semi) && isName(content.substring(next + 2, brace))) {
                end = next + 1;
                break;
            }
            next = content.indexOf("};", next + 2);
        }
        int close = content.lastIndexOf("}", end - 1);
        if (close < start) {
            return null;
        }
        return content.substring(start, close);
    }

    private static boolean isName(String s) {
        if (s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isLetterOrDigit(s.charAt(i)) && s.charAt(i) != '_') {
                return false;
            }
        }
        return true;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
