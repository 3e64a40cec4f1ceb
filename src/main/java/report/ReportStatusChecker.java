package report;

import app.database.NumberReportDao;

/**
 * The once-per-24-hours report rule under the name its callers use: hands on to
 * app.database.NumberReportDao, which keeps when each number was last reported.
 */
public class ReportStatusChecker {

    /** Answers on the calling thread: true while the number may be reported (not within 24 h). */
    public static void check(String number, ReportStatusCallback callback) {
        boolean canReport = number != null && NumberReportDao.get().isReportable(number);
        if (callback != null) {
            callback.onResult(canReport);
        }
    }

    /** Marks the number reported now; the label is not kept. */
    public static void setReported(String number, String typeLabel) {
        if (number != null) {
            NumberReportDao.get().markReported(number);
        }
    }
}
