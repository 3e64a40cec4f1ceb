package com.quasavel.whocalledme.util;

import android.content.Context;
import android.view.WindowManager;

import com.quasavel.whocalledme.start.FloatNormalView;

/**
 * Keeps the floating guide window (FloatNormalView), which adds itself to the window manager when
 * it is made.
 */
public class MyWindowManager {

    private static MyWindowManager instance;

    private FloatNormalView normalView;

    public static MyWindowManager getInstance() {
        if (instance == null) {
            instance = new MyWindowManager();
        }
        return instance;
    }

    public void createNormalView(Context context) {
        if (normalView == null) {
            normalView = new FloatNormalView(context);
        }
    }

    /**
     * Takes the floating guide off the screen.
     */
    public void removeNormalView(Context context) {
        if (normalView != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(normalView);
            normalView = null;
        }
    }
}
