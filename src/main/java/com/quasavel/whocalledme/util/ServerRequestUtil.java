package com.quasavel.whocalledme.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Asks the lookup server for the country's list of the most reported spam numbers (count is how
 * many) and keeps the answer in the searched-numbers table, so they show as spam without a lookup.
 * Runs on the shared executor; a failed request is only logged.
 */
public class ServerRequestUtil {

    public static void sendRequest(final Context context, final String count, final String defaultCc,
                                   final String device, final String packageName, final String version,
                                   final String lang) {
        ExecutorSingleton.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("count", count);
                    params.put("default_cc", defaultCc);
                    params.put("device", device);
                    params.put("package", packageName);
                    params.put("version", version);
                    params.put("lang", lang);
                    params.put("uid", AppUtils.getUid(context));
                    String content = HttpClient.post("https://app.service.example/api/v1/spamlist.php", params, "utf-8");
                    if (content == null || "".equals(content)) {
                        return;
                    }
                    org.json.JSONObject response = new org.json.JSONObject(Codec.decode(content));
                    org.json.JSONArray list = response.optJSONArray("list");
                    if (list == null) {
                        return;
                    }
                    for (int i = 0; i < list.length(); i++) {
                        org.json.JSONObject item = list.getJSONObject(i);
                        SearchResultSaver.save(item, item.optString("tel_number"));
                    }
                } catch (Exception e) {
                    AppLog.logError("ServerRequestUtil", "request failed: " + e.getMessage());
                }
            }
        });
    }
}
