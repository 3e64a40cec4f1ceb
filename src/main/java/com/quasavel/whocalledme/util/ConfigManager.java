package com.quasavel.whocalledme.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.DefaultCcItem;

/**
 * The app's country setting: the default country whose calling code every lookup sends as
 * default_cc / cc, with its name and locale ("EN/US": language, then country). The choices come
 * from assets/country_codes.json. Until the user chooses one, the country of the SIM (or of the
 * network, or of the device locale) is used.
 */
public class ConfigManager {
    private static final String PREFS = "config_manager";
    private static final ConfigManager INSTANCE = new ConfigManager(null);

    /** The configuration the main screen loaded last. */
    public ConfigManager current;

    private final DefaultCcItem country;

    protected ConfigManager(DefaultCcItem country) {
        this.country = country;
    }

    public static ConfigManager instance() {
        return INSTANCE;
    }

    /** The same singleton, as the caller-ID window asks for it; it keeps its config in cached. */
    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ConfigManager cached;

    public static ConfigManager forContext(Context context) {
        return load(context);
    }

    public static ConfigManager load(Context context) {
        return new ConfigManager(getSavedCountry(context));
    }

    public static ConfigManager get(Context context) {
        return load(context);
    }

    public static ConfigManager getInstance(Context context) {
        return load(context);
    }

    /** The calling code of the default country; the main screen's requests send it as default_cc. */
    public String getAppId() {
        return getCallingCode();
    }

    /** The locale of the default country, e.g. "EN/US". */
    public String getUserAgent() {
        return getLocale();
    }

    /** The calling code the offline database is asked for; empty until a country is known. */
    public String getAdId() {
        return getCallingCode();
    }

    public String getCallingCode() {
        return country == null ? "" : country.getCallingCode();
    }

    public String getCountryCode() {
        return getCallingCode();
    }

    public String getDefaultCc() {
        return getCallingCode();
    }

    public String getName() {
        return country == null ? "" : country.getName();
    }

    public String getLocale() {
        return country == null ? "" : country.getLocale();
    }

    public String getMarketCountry() {
        return country == null ? "" : country.getIso();
    }

    public static String getCountryIso(Context context) {
        return load(context).getMarketCountry();
    }

    /** The countries to choose from. */
    public static List<DefaultCcItem> loadDefaults(Context context) throws IOException, JSONException {
        InputStream in = context.getAssets().open("country_codes.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        JSONArray array = new JSONArray(out.toString("UTF-8"));
        List<DefaultCcItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            list.add(new DefaultCcItem(o.getString("name"), o.getString("calling_code"),
                    o.getString("iso"), o.getString("locale")));
        }
        return list;
    }

    /** The same list as loadDefaults, as the guide screen asks for it. */
    public static List<DefaultCcItem> getCountryList(Context context) throws IOException, JSONException {
        return loadDefaults(context);
    }

    public static void saveDefault(Context context, DefaultCcItem item) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("name", item.getName())
                .putString("calling_code", item.getCallingCode())
                .putString("iso", item.getIso())
                .putString("locale", item.getLocale())
                .apply();
    }

    public static void saveSelectedCountry(Context context, DefaultCcItem item) {
        saveDefault(context, item);
    }

    /** The chosen country, or the detected one when none was chosen (null if none is known). */
    public static DefaultCcItem getSavedCountry(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String code = prefs.getString("calling_code", null);
        if (code != null) {
            return new DefaultCcItem(prefs.getString("name", ""), code, prefs.getString("iso", ""),
                    prefs.getString("locale", ""));
        }
        return detectCountry(context);
    }

    private static DefaultCcItem detectCountry(Context context) {
        String iso = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                iso = tm.getSimCountryIso();
                if (iso == null || "".equals(iso)) {
                    iso = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iso == null || "".equals(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        try {
            for (DefaultCcItem item : loadDefaults(context)) {
                if (item.getIso().equalsIgnoreCase(iso)) {
                    return item;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
