package com.talsalia.ilfx.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab text that takes the skin colour when enabled with variant "0"; otherwise it shows the text
 * colour given in the layout.
 */
public class ColorTextView extends TextView {

    private ColorStateList mNormalColors;

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalColors = getTextColors();
    }

    /**
     * @param enabled true to colour the text with the skin
     * @param variant "0" the skin (highlight) colour, "1" the normal colour
     */
    public void setColorFilterEnabled(boolean enabled, String variant) {
        if (enabled && "0".equals(variant)) {
            setTextColor(ColorManager.getInstance().getSkinColor());
        } else {
            setTextColor(mNormalColors);
        }
    }
}
