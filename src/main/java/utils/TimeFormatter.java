package utils;

import com.quasavel.whocalledme.util.DateUtil;

/** A time as the logs and the backup line show it: DateUtil.formatDateTime (yyyy-MM-dd HH:mm:ss). */
public class TimeFormatter {

    public static String format(long time) {
        return DateUtil.formatDateTime(time);
    }
}
