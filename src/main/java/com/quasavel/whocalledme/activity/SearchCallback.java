package com.quasavel.whocalledme.activity;

import android.content.Context;

import com.quasavel.whocalledme.util.ContactInfoSaver;

import org.json.JSONObject;

import onlinesearch.OnlineSearchCallback;

/** The online lookup's answer: name, area and tag are shown and the answer is kept for the number. */
class SearchCallback implements OnlineSearchCallback {
    private final CallActivity activity;
    private final Context context;
    private final String number;

    SearchCallback(CallActivity activity, Context context, String number) {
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
            if (json.optInt("status") != 1) {
                return;
            }
            String name = json.optString("name");
            if (!"".equals(name)) {
                activity.nameView.setText(name);
            }
            String area = json.optString("belong_area");
            if (!"".equals(area)) {
                activity.locationView.setText(area);
            }
            String label = json.optString("type_label");
            if (!"".equals(label)) {
                activity.tagView.setText(label);
            }
            ContactInfoSaver.save(json, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
