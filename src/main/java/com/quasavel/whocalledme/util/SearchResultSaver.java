package com.quasavel.whocalledme.util;

import org.json.JSONObject;

import app.database.EzSearchContactsDao;
import com.quasavel.whocalledme.model.EZSearchContacts;

/**
 * Keeps a lookup answer (sea.php, status 1) in the searched-numbers table, under the number that
 * was looked up, so the call log and the caller-ID window can show it without asking again.
 */
public class SearchResultSaver {

    public static void save(JSONObject response, String number) {
        try {
            EZSearchContacts contact = EzSearchContactsDao.get().findByOldTelNumber(number);
            if (contact == null) {
                contact = new EZSearchContacts();
            }
            contact.setOld_tel_number(number);
            contact.setTel_number(response.optString("tel_number", number));
            contact.setFormat_tel_number(response.optString("format_tel_number"));
            contact.setE164_tel_number(response.optString("e164_tel_number"));
            contact.setName(response.optString("name"));
            contact.setType(response.optString("type"));
            contact.setType_label(response.optString("type_label"));
            contact.setReport_count(response.optString("report_count"));
            contact.setBelong_area(response.optString("belong_area"));
            contact.setOperator(response.optString("operator"));
            contact.setAddress(response.optString("address"));
            contact.setAvatar(response.optString("avatar"));
            EzSearchContactsDao.get().save(contact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveResult(JSONObject response, String number) {
        save(response, number);
    }

    public static void saveLocalResult(JSONObject response, String number) {
        save(response, number);
    }
}
