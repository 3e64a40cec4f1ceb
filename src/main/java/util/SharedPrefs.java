package util;

import android.content.SharedPreferences;

import com.quasavel.whocalledme.main.EZCallApplication;

/**
 * The first-run permission flow's own settings: whether the call-screening role was granted, and
 * whether the one repeat request for it is still due.
 */
public class SharedPrefs {
    private static final String PREFS = "permission_flow";

    private static SharedPreferences prefs() {
        return EZCallApplication.getInstance().getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
    }

    public static void setCallScreeningEnabled(boolean enabled) {
        prefs().edit().putBoolean("call_screening_enabled", enabled).apply();
    }

    public static boolean shouldShowRepeatDialog() {
        return prefs().getBoolean("show_repeat_dialog", true);
    }

    public static void setShowRepeatDialog(boolean show) {
        prefs().edit().putBoolean("show_repeat_dialog", show).apply();
    }
}
