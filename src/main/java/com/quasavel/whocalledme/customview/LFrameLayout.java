package com.quasavel.whocalledme.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The tappable frame of the app's list rows and buttons (search history item, clear history).
 */
public class LFrameLayout extends FrameLayout {

    public LFrameLayout(Context context) {
        super(context);
    }

    public LFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
