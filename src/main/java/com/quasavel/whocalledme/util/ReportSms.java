package com.quasavel.whocalledme.util;

import android.content.Context;
import android.os.AsyncTask;

import com.quasavel.whocalledme.bean.SMSBean;

import java.util.HashMap;

/**
 * Reports an SMS sender to the lookup server (report.php) as report_result ("is_scam",
 * "is_telemarketing", "is_spam"). The number goes encoded; the answer is only logged.
 */
public class ReportSms {

    static final String URL = "https://app.service.example/api/v1/report.php";

    public static void reportSms(SMSBean smsBean, Context context, String device, String uid, String version,
            String cc, String stamp, String report_result) {
        send(smsBean.getAddress(), device, uid, version, cc, stamp, report_result);
    }

    static void send(final String number, String device, String uid, String version, String cc, String stamp,
            String type) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("sms_number", HappyBase64.happy_base64_encode(number));
        map.put("type", type);
        map.put("device", device);
        map.put("uid", uid);
        map.put("version", version);
        map.put("cc", cc);
        map.put("stamp", stamp);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = HappyBase64.happy_base64_decode(HttpClient.post(URL, map, "utf-8"));
                LogE.e("reportsms", number + " result:" + result);
            }
        });
    }
}
