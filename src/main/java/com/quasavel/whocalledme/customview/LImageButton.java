package com.quasavel.whocalledme.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The image button of the app's bars and floating windows (back, close). Screens that mirror for
 * right-to-left languages set the mirrored image on it themselves.
 */
public class LImageButton extends ImageButton {

    public LImageButton(Context context) {
        super(context);
    }

    public LImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
