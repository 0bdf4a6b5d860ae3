package com.talsalia.ilfx.skin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Bottom-tab icon: tinted with the skin colour when enabled, drawn plain otherwise.
 */
public class ColorImageView extends ImageView {

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilterEnabled(boolean enabled) {
        if (enabled) {
            setColorFilter(ColorManager.getInstance().getSkinColor(), PorterDuff.Mode.SRC_IN);
        } else {
            clearColorFilter();
        }
    }
}
