/*
 * Fetches a list of area codes with their regions from a web service off the main thread and
 * replaces the local area-code table with it. The constructor fixes four request parameters, and
 * doInBackground adds the device uid, sends them through HttpClient, parses the JSON reply, stores
 * its tc value in preferences, then resets AcDatabase and inserts each row. Analytics events mark
 * the start and a completed save, and debug logs trace the parameters and timings. The task yields
 * an empty string on both success and caught failure, so the outcome shows only in the stored
 * data.
 */
package com.quasavel.whocalledme.bean;

import android.os.AsyncTask;

import com.quasavel.whocalledme.main.EZCallApplication;

import network.HttpClient;

import utils.AppUtils;
import utils.Analytics;
import utils.DebugLog;
import utils.PrefsStore;
import utils.TimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import database.AcDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchACAsync extends AsyncTask {
    private final String default_cc;
    private final String device;
    private final String country;
    private final String version;

    /**
     * All four values go into the request unchanged, under keys of the same names.
     */
    public SearchACAsync(String device, String version, String default_cc, String country) {
        this.device = device;
        this.version = version;
        this.default_cc = default_cc;
        this.country = country;
    }

    @Override
    protected Object doInBackground(Object[] arrayOfObject) {

        try {
            // The uid is looked up here on the background thread each time the task runs, not
            // passed in by the caller.
            String uid = AppUtils.getUid(EZCallApplication.getInstance());
            DebugLog.log("searchAC", "\u6240\u6709\u53c2\u6570\uff1a\ndevice:" + this.device + "\nuid:" + uid + "\nversion:" + this.version + "\ndefault_cc:" + this.default_cc + "\ncountry:" + this.country);
            DebugLog.log("searchAC", "\u5f00\u59cb\u8bf7\u6c42\u65f6\u95f4\uff1a" + TimeFormatter.format(System.currentTimeMillis()));
            System.currentTimeMillis();
            Analytics.getInstance().logEvent("start_download_off_line_ac");

            String url = "https://app.service.example/proc/v1/geafroda.php";
            HashMap map = new HashMap();
            map.put("device", this.device);
            map.put("uid", uid);
            map.put("version", this.version);
            map.put("default_cc", this.default_cc);
            map.put("country", this.country);
            String resultJson = HttpClient.request(url, map);

            if (DebugLog.enabled) {
                DebugLog.log("searchAC", "resultJson:" + resultJson);
                DebugLog.log("searchAC", "\u89e3\u5bc6\u5b8c\u6210\uff1a" + TimeFormatter.format(System.currentTimeMillis()));
                DebugLog.log("searchAC", "\u5f00\u59cb\u4fdd\u5b58\u65f6\u95f4\uff1a" + TimeFormatter.format(System.currentTimeMillis()));
            }

            // Any failure here is caught below and only printed, including a null response or a
            // missing key. The stored table is only replaced once every row has been read.
            JSONObject root = new JSONObject(resultJson.toString());
            JSONArray jSONArray = root.getJSONArray("ac_list");

            // getInt throws on a missing or non-numeric tc, and that happens before anything is
            // saved, so preferences and the table both keep their old values.
            String tc = String.valueOf(root.getInt("tc"));

            // tc is saved before the rows are read, so a malformed row later leaves the new tc
            // stored beside the old table.
            PrefsStore.saveTc(EZCallApplication.getInstance(), tc);

            int i = 0;
            ArrayList<CountryAC> rows = new ArrayList<CountryAC>();

            // Store each received area code with its region
            while (i < jSONArray.length()) {
                // getString throws when a key is missing, so one incomplete entry abandons the
                // whole list, valid rows included.
                JSONObject json = jSONArray.getJSONObject(i);
                String belong_area = json.getString("belong_area");
                String ac = json.getString("ac");
                CountryAC country_ac = new CountryAC();
                country_ac.setAc(ac);
                country_ac.setBelong_area(belong_area);
                rows.add(country_ac);
                i++;
            }

            try {
                // This runs in its own try so a failed reset does not stop the save. It runs only
                // after the whole response was read, so a failed request keeps the existing table.
                AcDatabase.getInstance().reset();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            // An exception from any insert jumps to the outer catch, skipping the remaining rows
            // and the success event.
            for (CountryAC row : rows) {
                AcDatabase.getInstance().insert(row);
            }

            DebugLog.log("searchAC", "\u4fdd\u5b58\u6210\u529f");
            DebugLog.log("searchAC", "\u7ed3\u675f\u4fdd\u5b58\u65f6\u95f4\uff1a" + TimeFormatter.format(System.currentTimeMillis()));

            // Reached only when the request, parsing and every insert finished without throwing.
            Analytics.getInstance().logEvent("download_off_line_ac_success");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Callers get no data through the result; the downloaded rows reach them only through
        // AcDatabase.
        return "";
    }
}
