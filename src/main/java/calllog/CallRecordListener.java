package calllog;

/** Told the date of the newest call in the call log (0 when there is none). */
public interface CallRecordListener {
    void onLatestCallTime(long lastCallRecordDate);
}
