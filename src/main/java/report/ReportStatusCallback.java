package report;

/**
 * Told whether a number may be reported: false once the user has reported it.
 */
public interface ReportStatusCallback {
    void onResult(boolean canReport);
}
