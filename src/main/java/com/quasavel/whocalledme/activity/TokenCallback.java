package com.quasavel.whocalledme.activity;

import android.content.Context;

import com.quasavel.whocalledme.util.ContactInfoSaver;
import com.quasavel.whocalledme.util.QuasaVelPrefs;

import org.json.JSONObject;

import onlinesearch.OnlineSearchCallback;

/**
 * The token search's answer. Status 1: the name is shown where none is yet and the answer is kept;
 * status 2: the searches are used up until time_stamp (seconds).
 */
class TokenCallback implements OnlineSearchCallback {
    private final CallActivity activity;
    private final Context context;
    private final String number;

    TokenCallback(CallActivity activity, Context context, String number) {
        this.activity = activity;
        this.context = context;
        this.number = number;
    }

    @Override
    public void onResult(String result) {
        if (result == null || "".equals(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            if (status == 1) {
                QuasaVelPrefs.setBuyuTokenMax(context, false);
                QuasaVelPrefs.setBuyuEnabledTime(context, 0L);
                String name = json.optString("name");
                if (!"".equals(name) && "".equals(activity.nameView.getText().toString())) {
                    activity.nameView.setText(name);
                }
                ContactInfoSaver.save(json, number);
            } else if (status == 2) {
                QuasaVelPrefs.setBuyuTokenMax(context, true);
                String time = json.optString("time_stamp");
                if (!"".equals(time)) {
                    QuasaVelPrefs.setBuyuEnabledTime(context, Long.parseLong(time) * 1000L);
                }
            } else {
                QuasaVelPrefs.setBuyuTokenMax(context, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
