package com.quasavel.whocalledme.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts one identified SMS sender in the app's analytics: kind "2" the server tags the sender,
 * "3" it knows the sender untagged.
 */
public class GetSingleSms {

    public static void getSingleSms(Context context, String number, String kind) {
        MobclickAgent.onEvent(context, "sms_identified", kind);
    }
}
