package app.callerid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The caller-ID overlay window's base: inflates a layout into a window over other apps and keeps
 * the window that shows now (floatView; container, currentView and instance for the screens that
 * ask whether one was shown).
 */
public class FloatWindowBase {
    protected static final Object lock = new Object();
    protected static ViewGroup floatView;
    public static ViewGroup container;
    public static View currentView;
    public static View instance;

    protected static ViewGroup createFloatView(Context ctx, int layoutId, WindowManager.LayoutParams params) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(ctx).inflate(layoutId, null);
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(view, params);
        floatView = view;
        container = view;
        currentView = view;
        instance = view;
        return view;
    }
}
