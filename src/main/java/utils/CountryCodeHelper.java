package utils;

import android.content.Context;

import com.quasavel.whocalledme.bean.EZCountryCode;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/** The country list and the saved country (util.CountryCodeUtils) under the names the country-code screen uses. */
public class CountryCodeHelper extends util.CountryCodeUtils {

    public static List<EZCountryCode> getCountryCodes(Context context) throws IOException, JSONException {
        return loadCountryCodes(context);
    }

    public static EZCountryCode getCountryCode(Context context) {
        return getSavedCountryCode(context);
    }
}
