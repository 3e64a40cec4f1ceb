package com.quasavel.whocalledme.data.request.search;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.ConfigManager;

import onlinesearch.OnlineSearchCallback;
import onlinesearch.OnlineSearchManager;

/**
 * The online lookup (sea.php) of an incoming number under the default country's code; the
 * decoded answer goes to the callback on the main thread ("" when the request failed).
 */
public class SearchRequest {

    public static void send(String number, OnlineSearchCallback callback) {
        String cc = ConfigManager.get(EZCallApplication.getInstance()).getDefaultCc();
        OnlineSearchManager.search(EZCallApplication.getInstance(), cc, number, callback);
    }
}
