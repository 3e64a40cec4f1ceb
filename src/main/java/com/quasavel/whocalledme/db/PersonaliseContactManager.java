package com.quasavel.whocalledme.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasavel.whocalledme.bean.PersonaliseContact;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.net.api.service.HomeInfoApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The contacts picked for a call-screen theme, each with its theme, kept by number in the
 * "personalise_contacts" preferences. A number has one theme: saving it again replaces it.
 */
public class PersonaliseContactManager {
    private static PersonaliseContactManager instance;

    public static synchronized PersonaliseContactManager getInstance() {
        if (instance == null) {
            instance = new PersonaliseContactManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return EZCallApplication.getInstance().getSharedPreferences("personalise_contacts", Context.MODE_PRIVATE);
    }

    public List<PersonaliseContact> getContacts() {
        List<PersonaliseContact> contacts = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                PersonaliseContact contact = new PersonaliseContact();
                contact.setId(json.optInt("id"));
                contact.setName(json.optString("name", null));
                contact.setNumber(entry.getKey());
                contact.setSortLetters(json.optString("sortLetters", null));
                JSONObject theme = json.optJSONObject("homeInfo");
                if (theme != null) {
                    contact.setHomeInfo(HomeInfoApi.fromJson(theme));
                }
                contacts.add(contact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contacts;
    }

    public void saveContacts(List<PersonaliseContact> contacts) {
        SharedPreferences.Editor editor = prefs().edit();
        for (PersonaliseContact contact : contacts) {
            try {
                JSONObject json = new JSONObject();
                json.put("id", contact.getId());
                json.put("name", contact.getName());
                json.put("sortLetters", contact.getSortLetters());
                if (contact.getHomeInfo() != null) {
                    json.put("homeInfo", HomeInfoApi.toJson(contact.getHomeInfo()));
                }
                editor.putString(contact.getNumber(), json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        editor.commit();
    }

    public void deleteContacts(List<PersonaliseContact> contacts) {
        SharedPreferences.Editor editor = prefs().edit();
        for (PersonaliseContact contact : contacts) {
            editor.remove(contact.getNumber());
        }
        editor.commit();
    }
}
