package callerid;

import android.content.Context;

import com.quasavel.whocalledme.search.CallLogBean;

import app.callerid.FloatCallerView;

/** Shows and removes the caller-ID window for a number that was looked up. */
public class CallerIdManager {

    public static void show(Context context, CallLogBean bean) {
        FloatCallerView.showFloatView(context, bean.getNumber(), 0, 0, bean.getName());
    }

    public static void dismiss(Context context) {
        FloatCallerView.removeFloatView(context);
    }
}
