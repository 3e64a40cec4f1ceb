/*
 * Unchecked error naming permissions missing from the manifest; a null argument means none are
 * registered.
 */
package app.permission;

final class ManifestPermissionException extends RuntimeException {
    ManifestPermissionException(String str) {
        super(str == null ? "No permissions are registered in the manifest file" : str + ": Permissions are not registered in the manifest file");
    }
}
