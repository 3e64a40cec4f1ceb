package util;

import android.content.Context;

import com.quasavel.whocalledme.bean.EZCountryCode;
import com.quasavel.whocalledme.util.ConfigManager;
import com.quasavel.whocalledme.util.EZSingletonHelper;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * The country list and the saved country (ConfigManager's) as EZCountryCode items.
 */
public class CountryCodeUtils {

    public static String getCountryIso(Context context) {
        return ConfigManager.getCountryIso(context);
    }

    public static List<EZCountryCode> loadCountryCodes(Context context) throws IOException, JSONException {
        return EZSingletonHelper.getCountryCode(context);
    }

    /** The saved country; with none known, an item whose fields are all "". */
    public static EZCountryCode getSavedCountryCode(Context context) {
        return EZSingletonHelper.getCurrentCode(context);
    }

    public static void saveCountryCode(Context context, EZCountryCode code) {
        ConfigManager.saveSelectedCountry(context, code);
    }
}
