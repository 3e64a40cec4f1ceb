package blocklist;

/**
 * Gets the server's answer to a block-list upload, or null when the request failed, on the main
 * thread.
 */
public interface UploadCallback {
    void onResponse(String response);
}
