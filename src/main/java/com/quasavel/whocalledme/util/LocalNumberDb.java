package com.quasavel.whocalledme.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quasavel.whocalledme.model.EZSearchContacts;

/**
 * Looks a number up in the downloaded offline spam database (table offline_data, keyed by column
 * number as BlockRecordStore reads it). The other columns the file has (name, type_label,
 * report_count, type, operator, belong_area) fill the result.
 */
public class LocalNumberDb {
    private final Context context;

    public LocalNumberDb(Context context) {
        this.context = context;
    }

    /** The record for the number in the database at path, or null when it has none. */
    public EZSearchContacts query(String path, String number) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            c = db.rawQuery("SELECT * FROM offline_data WHERE number=? LIMIT 1",
                    new String[]{BlockRecordStore.normalize(number).replace("+", "")});
            if (!c.moveToFirst()) {
                return null;
            }
            EZSearchContacts contact = new EZSearchContacts();
            contact.setOld_tel_number(number);
            contact.setName(column(c, "name"));
            contact.setType_label(column(c, "type_label"));
            contact.setReport_count(column(c, "report_count"));
            contact.setType(column(c, "type"));
            contact.setOperator(column(c, "operator"));
            contact.setBelong_area(column(c, "belong_area"));
            return contact;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    private static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 || c.isNull(index) ? "" : c.getString(index);
    }
}
