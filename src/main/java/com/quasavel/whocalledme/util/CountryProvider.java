package com.quasavel.whocalledme.util;

import android.content.Context;

import java.util.Locale;

import model.DefaultCcItem;

/** ConfigManager under the name the incoming-call theme screen uses. */
public class CountryProvider extends ConfigManager {
    private static final CountryProvider INSTANCE = new CountryProvider(null);

    /** The country setting, read once and kept here. */
    public CountryProvider countryInfo;

    private final DefaultCcItem item;

    private CountryProvider(DefaultCcItem item) {
        super(item);
        this.item = item;
    }

    public static CountryProvider getInstance() {
        return INSTANCE;
    }

    public static CountryProvider getCountryInfo(Context context) {
        return new CountryProvider(getSavedCountry(context));
    }

    /** The country's two- and three-letter ISO codes, e.g. "US/USA"; "" until a country is known. */
    public String getIsoCodes() {
        String iso = item == null ? null : item.getIso();
        if (iso == null || "".equals(iso)) {
            return "";
        }
        iso = iso.toUpperCase(Locale.ROOT);
        try {
            return iso + "/" + new Locale("", iso).getISO3Country();
        } catch (Exception e) {
            return iso;
        }
    }

    /** sea.php: one number's lookup; the answer comes back still encoded. */
    public static String requestSearch(String telNumber, String device, String uid, String version,
                                       String defaultCc, String cc, String stamp, String cid) {
        return EZSingletonHelper.SearchNumber(telNumber, device, uid, version, defaultCc, cc, stamp, cid);
    }
}
