package app.system;

import android.Manifest;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.main.EZCallApplication;

/**
 * Runtime permissions and roles: checks the permissions the screens need, asks for them, and tells
 * whether the app may draw over other apps, holds the call-screening role or is the default dialer.
 */
public class PermissionHelper {

    public static final int REQUEST_CALL = 101;
    public static final int REQUEST_CAMERA = 102;
    public static final int REQUEST_STORAGE = 103;

    /** Told when the permissions asked for are granted, at once or after the user grants them. */
    public interface PermissionCallback {
        void onGranted();
    }

    private static final String[] CALL_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS
    };

    private static final String[] CONTACT_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasCallPermissions(Context context) {
        return hasAll(context, CALL_PERMISSIONS);
    }

    public static boolean hasContactPermissions(Context context) {
        return hasAll(context, CONTACT_PERMISSIONS);
    }

    public static boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(EZCallApplication.getInstance());
    }

    public static boolean isCallScreeningRoleHeld(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        RoleManager roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
        return roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)
                && roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING);
    }

    public static boolean isDefaultDialer(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager != null && context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    private static void request(final Activity activity, final String[] permissions, int requestCode, final PermissionCallback callback) {
        if (hasAll(activity, permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
        } else if (activity instanceof ComponentActivity) {
            // Asked through the activity's result registry, so the callback runs once the user grants.
            final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "permission_helper_" + requestCode, new ActivityResultContracts.RequestMultiplePermissions(),
                    new ActivityResultCallback<java.util.Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(java.util.Map<String, Boolean> result) {
                            launcher[0].unregister();
                            if (hasAll(activity, permissions) && callback != null) {
                                callback.onGranted();
                            }
                        }
                    });
            launcher[0].launch(permissions);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void requestCallPermissions(Activity activity, PermissionCallback callback) {
        request(activity, CALL_PERMISSIONS, REQUEST_CALL, callback);
    }

    public static void requestCameraPermission(Activity activity, PermissionCallback callback) {
        request(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA, callback);
    }

    public static void requestStoragePermissions(Activity activity, PermissionCallback callback) {
        String[] permissions = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        request(activity, permissions, REQUEST_STORAGE, callback);
    }
}
