package app.lookup;

public interface LongResultCallback {

    /**
     * Receives the AppUtil.getContactId result from queryCount on the main thread.
     */
    void deliverCount(long integer);

}
