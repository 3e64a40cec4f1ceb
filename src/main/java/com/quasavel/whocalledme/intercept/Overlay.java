/*
 * Keeps at most one overlay view, in the static mOverlay, attached to the window manager, and lets
 * subclasses create it through init.
 */
package com.quasavel.whocalledme.intercept;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class Overlay {

	protected final static Object monitor = new Object();

	public static ViewGroup mOverlay;

	public static void hide(Context context){}

	public static void show(Context context, String number){

	}

	/**
	 * Removes any overlay already attached before inflating viewId and adding it with params, so
	 * repeated calls replace the view instead of stacking views. Returns the new view, or null if
	 * inflating or adding throws.
	 */
	protected static ViewGroup init(Context context, int viewId, WindowManager.LayoutParams params) {
		try {
			WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			if (mOverlay != null) {
				try {
					wm.removeView(mOverlay);
					mOverlay = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mOverlay = (ViewGroup) factory.inflate(viewId, null);
			wm.addView(mOverlay, params);
			return mOverlay;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
