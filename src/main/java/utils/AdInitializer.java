package utils;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the Mobile Ads SDK once READ_PHONE_STATE is granted (the start screen checks). Later
 * calls do nothing.
 */
public class AdInitializer {

    private static boolean initialized;

    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            MobileAds.initialize(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
