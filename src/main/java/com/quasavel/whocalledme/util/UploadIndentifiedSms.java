package com.quasavel.whocalledme.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Counts the SMS senders a batch search identified, each as GetSingleSms does for one.
 */
public class UploadIndentifiedSms {

    public static void uploadData(Context context, JSONArray list) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                String typeLabel = item.optString("type_label");
                GetSingleSms.getSingleSms(context, item.optString("old_sms_number"),
                        typeLabel != null && !"".equals(typeLabel) ? "2" : "3");
            }
        }
    }
}
