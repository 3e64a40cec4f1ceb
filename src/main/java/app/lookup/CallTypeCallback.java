package app.lookup;

public interface CallTypeCallback {
    /**
     * isRejected reflects only the newest call-log entry for the number.
     */
    void deliverResult(boolean isRejected,String display_number);
}
