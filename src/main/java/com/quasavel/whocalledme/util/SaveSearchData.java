package com.quasavel.whocalledme.util;

import org.json.JSONObject;

/**
 * SearchResultSaver under the name the search screen uses.
 */
public class SaveSearchData extends SearchResultSaver {

    /** Keeps a lookup answer for the number; local tells an answer from the offline data. */
    public static void saveData(JSONObject response, String number, boolean local) {
        if (local) {
            saveLocalResult(response, number);
        } else {
            saveResult(response, number);
        }
    }
}
