package com.talsalia.ilfx.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Underline bar of a tab: when enabled its background is filled with the skin colour, otherwise
 * it keeps the background given in the layout.
 */
public class ColorTextViewBC extends TextView {

    private Drawable mNormalBackground;

    public ColorTextViewBC(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalBackground = getBackground();
    }

    public void setColorFilterEnabled(boolean enabled) {
        if (enabled) {
            setBackgroundColor(ColorManager.getInstance().getSkinColor());
        } else {
            setBackgroundDrawable(mNormalBackground);
        }
    }
}
