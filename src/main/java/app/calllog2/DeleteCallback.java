package app.calllog2;

/**
 * Told once a CallLogDeleter run has ended, whether or not any row was removed.
 */
public interface DeleteCallback {
    void onDeleted();
}
