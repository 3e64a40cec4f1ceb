package com.quasavel.whocalledme.net.api.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasavel.whocalledme.bean.HomeInfo;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The call-screen themes: where a theme's file is downloaded from (the lookup server's theme/
 * folder, &lt;dataId&gt;.mp4), and the themes already downloaded, kept by dataId in the
 * "home_info" preferences.
 */
public class HomeInfoApi {
    private static final String PREFS = "home_info";
    private static final String DATA_URL = "https://app.service.example/theme/";

    public interface Callback {
        /** The theme as known here; null when it was never downloaded. */
        void onResult(HomeInfo homeInfo);
    }

    private static SharedPreferences prefs() {
        return EZCallApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Hands back the downloaded copy of the theme (with its file's path), or null. */
    public static void loadHomeInfo(HomeInfo homeInfo, Callback callback) {
        HomeInfo saved = null;
        String json = prefs().getString(String.valueOf(homeInfo.getDataId()), null);
        if (json != null) {
            try {
                saved = fromJson(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callback.onResult(saved);
    }

    /** Hands back the theme with the URL its file is downloaded from. */
    public static void loadDownloadInfo(HomeInfo homeInfo, Callback callback) {
        if (homeInfo.getDataUrl() == null || "".equals(homeInfo.getDataUrl())) {
            homeInfo.setDataUrl(HttpClient.rewrite(DATA_URL + homeInfo.getDataId() + ".mp4"));
        }
        callback.onResult(homeInfo);
    }

    /** Keeps a downloaded theme. */
    public static void save(HomeInfo homeInfo) {
        try {
            prefs().edit().putString(String.valueOf(homeInfo.getDataId()), toJson(homeInfo).toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject toJson(HomeInfo homeInfo) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("dataId", homeInfo.getDataId());
        json.put("name", homeInfo.getName());
        json.put("type", homeInfo.getType());
        json.put("path", homeInfo.getPath());
        json.put("dataUrl", homeInfo.getDataUrl());
        json.put("dataIconUrl", homeInfo.getDataIconUrl());
        json.put("downloaded", homeInfo.isDownloaded());
        return json;
    }

    public static HomeInfo fromJson(JSONObject json) {
        HomeInfo homeInfo = new HomeInfo();
        homeInfo.setDataId(json.optInt("dataId"));
        homeInfo.setName(json.optString("name", null));
        homeInfo.setType(json.optInt("type"));
        homeInfo.setPath(json.optString("path", null));
        homeInfo.setDataUrl(json.optString("dataUrl", null));
        homeInfo.setDataIconUrl(json.optString("dataIconUrl", null));
        homeInfo.setDownloaded(json.optBoolean("downloaded"));
        return homeInfo;
    }
}
