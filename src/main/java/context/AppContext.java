package context;

import android.content.Context;

public class AppContext {
    private static Context context;

    // Keeps the application context of the first context passed in.
    public static void init(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
    }

    /**
     * Stays null until init runs; later init calls never replace it.
     */
    public static Context getContext() {
        return context;
    }
}
