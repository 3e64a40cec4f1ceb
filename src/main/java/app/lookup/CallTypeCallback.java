package app.lookup;

public interface CallTypeCallback {
    /**
     * isMiss reflects only the newest call-log entry for the number.
     */
    void deliverResult(boolean isMiss,String display_number);
}
