/*
 * Sizing helpers: one sets a ListView's height to the sum of its rows and dividers, and two
 * convert dp or sp to pixels using display metrics.
 */
package com.quasavel.whocalledme.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtil {

	public static void setListViewHeightBasedOnChildren(ListView lv){
        ListAdapter la = lv.getAdapter();
        if(la == null){
            return;
        }
        int totalHeight = 0;

        for(int i = 0; i < la.getCount(); i++){
            // Every row is built and measured unconstrained (0 is an unspecified measure spec), so
            // the cost grows with the item count.
            View view = la.getView(i, null, lv);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
        // Dividers are counted only between rows: 3 items with a 2 px divider add 4 px.
        layoutParams.height = totalHeight + (lv.getDividerHeight() * Math.max(0, la.getCount() - 1));
        lv.setLayoutParams(layoutParams);
    }
	
	public static int dpToPx(Context context, float dp) {
		if(context != null){
			// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, giving 5.
			// A null context returns dp truncated.
			return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
		}else{
			return (int) dp;
		}
	}

	public static int spToPx(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
