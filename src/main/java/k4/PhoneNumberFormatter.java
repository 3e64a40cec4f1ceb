package k4;

import android.telephony.PhoneNumberUtils;

import com.quasavel.whocalledme.util.AppUtils;

import java.util.Locale;

/** A number as it is shown: grouped the way the user's country writes it; unchanged if it can't be. */
public class PhoneNumberFormatter {

    public static String format(String number) {
        if (number == null) {
            return null;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, AppUtils.getLocale().getCountry().toUpperCase(Locale.ROOT));
        return formatted != null ? formatted : number;
    }
}
