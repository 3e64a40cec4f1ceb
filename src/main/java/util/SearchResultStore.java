package util;

import com.quasavel.whocalledme.util.SearchResultSaver;

import org.json.JSONObject;

/** SearchResultSaver under the name the call screen uses; lookup and token-lookup answers are saved alike. */
public class SearchResultStore extends SearchResultSaver {
    public static void saveSearchResult(JSONObject response, String number) {
        save(response, number);
    }

    public static void saveTokenResult(JSONObject response, String number) {
        save(response, number);
    }
}
