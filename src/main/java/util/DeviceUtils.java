package util;

import android.os.Build;

/**
 * Device facts the first-run permission flow branches on.
 */
public class DeviceUtils {

    /**
     * From Android 10 on, caller ID and blocking work through the call-screening role, so the
     * flow does not ask to become the default phone app.
     */
    public static boolean shouldSkipDefaultDialer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
