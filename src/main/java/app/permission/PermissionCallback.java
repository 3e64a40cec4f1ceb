/*
 * Reports which requested permissions were denied or granted, and whether all were.
 */
package app.permission;

import java.util.List;

public interface PermissionCallback {
    void onPermissionsDenied(List<String> permissions, boolean all);

    void onPermissionsGranted(List<String> permissions, boolean all);
}
