/*
 * Wraps text in a SpannableString and gives every literal occurrence of a keyword its own
 * foreground colour span.
 */
package com.talsalia.ilfx.tools;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关键字高亮
 */
public class KeywordUtil {

    private KeywordUtil() {
    }

    /**
     * 将text中所有的keyword设为color颜色
     *
     * @param color   颜色值
     * @param text    文字
     * @param keyword 关键字
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        // Quoting makes characters such as . or + match themselves. Matches do not overlap, so the
        // keyword aa in aaa colours only the first two letters.
        Matcher m = Pattern.compile(Pattern.quote(keyword)).matcher(s);
        while (m.find()) {
            s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
