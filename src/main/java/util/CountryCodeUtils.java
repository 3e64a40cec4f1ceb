package util;

import android.content.Context;

import com.quasavel.whocalledme.bean.EZCountryCode;
import com.quasavel.whocalledme.util.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import model.DefaultCcItem;

/**
 * The country list and the saved country (ConfigManager's) as EZCountryCode items.
 */
public class CountryCodeUtils {

    public static String getCountryIso(Context context) {
        return ConfigManager.getCountryIso(context);
    }

    public static List<EZCountryCode> loadCountryCodes(Context context) throws Exception {
        List<EZCountryCode> list = new ArrayList<>();
        for (DefaultCcItem item : ConfigManager.loadDefaults(context)) {
            list.add(toCode(item));
        }
        return list;
    }

    /** The saved country; with none known, an item whose fields are all "". */
    public static EZCountryCode getSavedCountryCode(Context context) {
        DefaultCcItem item = ConfigManager.getSavedCountry(context);
        return item == null ? new EZCountryCode("", "", "", "") : toCode(item);
    }

    public static void saveCountryCode(Context context, EZCountryCode code) {
        ConfigManager.saveSelectedCountry(context, new DefaultCcItem(code.getCountry_name(), code.getCountry_code(),
                code.getIso_code(), code.getLocale()));
    }

    private static EZCountryCode toCode(DefaultCcItem item) {
        return new EZCountryCode(item.getName(), item.getCallingCode(), item.getIso(), item.getLocale());
    }
}
