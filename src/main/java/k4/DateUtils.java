package k4;

import com.quasavel.whocalledme.util.DateUtil;

import java.util.Date;

/** A date as the logs show it: DateUtil.formatDateTime (yyyy-MM-dd HH:mm:ss). */
public class DateUtils {

    public static String format(Date date) {
        return DateUtil.formatDateTime(date.getTime());
    }
}
