package permission;

import android.app.Activity;
import android.content.Context;

import app.system.PermissionHelper;

/**
 * PermissionHelper under the name the permission request screen uses, with the members only it
 * names.
 */
public class PermissionUtils extends PermissionHelper {

    public static boolean isCallScreeningEnabled(Context context) {
        return isCallScreeningRoleHeld(context);
    }

    /** Asks for the phone, call-log and contacts permissions; the callback hears when all are granted. */
    public static void requestPermissions(Activity activity, PermissionCallback callback) {
        requestCallPermissions(activity, callback);
    }
}
