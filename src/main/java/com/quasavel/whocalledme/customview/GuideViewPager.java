package com.quasavel.whocalledme.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the first-run guide pages (layout ez_activity_guide_tips).
 */
public class GuideViewPager extends ViewPager {

    public GuideViewPager(Context context) {
        super(context);
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
