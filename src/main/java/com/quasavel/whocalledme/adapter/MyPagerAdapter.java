package com.quasavel.whocalledme.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Endless pager over a few page views: position n shows page n % size, so a pager can be started
 * at a high position and keep paging forward. A page view is moved to where it is shown.
 */
public class MyPagerAdapter extends PagerAdapter {

    private List<View> mItems;

    public MyPagerAdapter(List<View> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mItems.get(position % mItems.size());
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view is reused by a later position; instantiateItem moves it.
    }
}
