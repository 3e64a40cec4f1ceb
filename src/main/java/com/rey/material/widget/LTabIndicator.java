package com.rey.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The app's own tab indicator (the rey material library has none by this name): one text tab per page
 * of a ViewPager, equal widths, a line under the selected tab. A tap on a tab selects its page.
 * The screens set its look through the public fields before calling setViewPager.
 */
public class LTabIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** Text color of the tabs that are not selected. */
    public int A = 0xff888888;
    /** Text color of the selected tab. */
    public int z = 0xff000000;
    /** Text size of the tabs, in sp. */
    public int K = 14;
    /** Text style of the tabs (a Typeface style). */
    public int B = android.graphics.Typeface.BOLD;

    private final LinearLayout tabContainer;
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selected;
    private int scrollPosition;
    private float scrollOffset;

    public LTabIndicator(Context context) {
        this(context, null);
    }

    public LTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(z);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            selected = pager.getCurrentItem();
            scrollPosition = selected;
            scrollOffset = 0f;
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            android.widget.TextView tab = new android.widget.TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, K);
            tab.setTypeface(tab.getTypeface(), B);
            tab.setPadding(padding, padding, padding, padding);
            tab.setSingleLine(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabColors();
    }

    private void updateTabColors() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            android.widget.TextView tab = (android.widget.TextView) tabContainer.getChildAt(i);
            tab.setTextColor(i == selected ? z : A);
            tab.setSelected(i == selected);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabContainer.getChildCount() == 0) {
            return;
        }
        View current = tabContainer.getChildAt(Math.min(scrollPosition, tabContainer.getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        if (scrollOffset > 0f && scrollPosition < tabContainer.getChildCount() - 1) {
            View next = tabContainer.getChildAt(scrollPosition + 1);
            left = left + (next.getLeft() - left) * scrollOffset;
            right = right + (next.getRight() - right) * scrollOffset;
        }
        int bottom = getHeight();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        scrollPosition = position;
        scrollOffset = 0f;
        updateTabColors();
        if (position < tabContainer.getChildCount()) {
            View tab = tabContainer.getChildAt(position);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
