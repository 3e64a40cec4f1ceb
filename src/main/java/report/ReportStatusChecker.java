package report;

import com.tencent.mmkv.MMKV;

/**
 * Remembers the numbers the user has reported, with the label reported, in the MMKV store
 * "reported_numbers" (the application initializes MMKV at start), so the report screen is offered
 * once per number.
 */
public class ReportStatusChecker {
    private static final String STORE = "reported_numbers";

    /** Answers on the calling thread: true while the number has not been reported. */
    public static void check(String number, ReportStatusCallback callback) {
        boolean canReport;
        try {
            canReport = number != null && !MMKV.mmkvWithID(STORE).containsKey(number);
        } catch (Exception e) {
            canReport = number != null;
        }
        if (callback != null) {
            callback.onResult(canReport);
        }
    }

    public static void setReported(String number, String typeLabel) {
        if (number == null) {
            return;
        }
        try {
            MMKV.mmkvWithID(STORE).encode(number, typeLabel == null ? "" : typeLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
