package com.quasavel.whocalledme.util;

import android.content.Context;

/**
 * QuasaVelPrefs under the name the activity/ screens use.
 */
public class Prefs extends QuasaVelPrefs {

    /**
     * The language the user picked, the one SwitchLanguageActivity stores.
     */
    public static String getLanguage(Context context) {
        return getSwitchLanguage(context);
    }
}
