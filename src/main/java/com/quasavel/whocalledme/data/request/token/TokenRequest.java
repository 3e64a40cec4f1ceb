package com.quasavel.whocalledme.data.request.token;

import android.content.Context;

import onlinesearch.OnlineSearchCallback;
import onlinesearch.OnlineSearchManager;

/** OnlineSearchManager (the token search) under the name the incoming-call theme screen uses. */
public class TokenRequest extends OnlineSearchManager {

    public static void send(Context context, String cc, String e164Number, OnlineSearchCallback callback) {
        search(context, cc, e164Number, callback);
    }
}
