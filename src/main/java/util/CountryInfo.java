package util;

import android.content.Context;

import com.quasavel.whocalledme.bean.EZCountryCode;

/** CountryCodeUtils under the name the call screen uses: the saved country is its default. */
public class CountryInfo extends CountryCodeUtils {
    public static EZCountryCode getDefaultCountry(Context context) {
        return getSavedCountryCode(context);
    }
}
