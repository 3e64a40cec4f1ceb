package com.quasavel.whocalledme.util;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.model.EZSearchContacts;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the lookup server's answer for SMS senders in the lookup cache (EZCallApplication.dbUtilshis),
 * keyed by the sender as the SMS gave it (old_tel_number), where the SMS screens read it back.
 */
public class SaveSearchSmsData {

    public static void saveSmsData(Context context, JSONArray list) {
        for (int i = 0; i < list.length(); i++) {
            try {
                JSONObject item = list.getJSONObject(i);
                String number = item.optString("old_sms_number");
                EZSearchContacts contacts = EZCallApplication.dbUtilshis.findFirst(
                        Selector.from(EZSearchContacts.class).where("old_tel_number", "=", number));
                boolean isNew = contacts == null;
                if (isNew) {
                    contacts = new EZSearchContacts();
                    contacts.setOld_tel_number(number);
                }
                contacts.setTel_number(item.optString("tel_number"));
                contacts.setName(item.optString("name"));
                contacts.setType_label(item.optString("type_label"));
                contacts.setReport_count(item.optString("report_count"));
                contacts.setSearch_time(System.currentTimeMillis());
                contacts.setSearched(true);
                if (isNew) {
                    EZCallApplication.dbUtilshis.save(contacts);
                } else {
                    EZCallApplication.dbUtilshis.update(contacts);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
