package util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.quasavel.whocalledme.util.AppUtils;

import java.util.Locale;

/**
 * AppUtils under the name the permission request screen uses, with the members only it names.
 */
public class CommonUtils extends AppUtils {

    /** The SIM's country code in upper case, or "" when there is none. */
    public static String getCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }

    /** The country of the default locale. */
    public static String getDefaultCountry() {
        return Locale.getDefault().getCountry();
    }

    /** True until the first run has been completed. */
    public static boolean isFirstOpen(Context context) {
        return isFirstLaunch(context);
    }

    /** Whether the permission screen stays in the back stack on a first run; it never does. */
    public static boolean shouldKeepActivity() {
        return false;
    }

    public static boolean shouldRetainActivity() {
        return false;
    }
}
