package com.quasavel.whocalledme;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone's own call log (call_log), contacts (com.android.contacts) and SMS (sms) for the tests: one in-memory
 * table each; a number's contact (phone_lookup, data/phones/filter) is the phone row of that number.
 */
public class PhoneProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
                + " type INTEGER, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT, lookup_uri TEXT,"
                + " formatted_number TEXT, photo_id INTEGER, subscription_id TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, raw_contact_id INTEGER,"
                + " display_name TEXT, sort_key TEXT, data1 TEXT, photo_id INTEGER, starred INTEGER DEFAULT 0, data15 BLOB)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person TEXT,"
                + " body TEXT, type INTEGER, date INTEGER)");
        db.execSQL("CREATE VIEW conversations AS SELECT thread_id, count(*) AS msg_count, body AS snippet, address,"
                + " max(date) AS date FROM sms GROUP BY thread_id");
        return true;
    }

    /** Adds a row to the app's phone: the table's URI, then column and value pairs. */
    public static void add(String uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(uri), values);
    }

    private static String table(Uri uri) {
        if ("sms".equals(uri.getAuthority())) {
            return "/conversations".equals(uri.getPath()) ? "conversations" : "sms";
        }
        return "call_log".equals(uri.getAuthority()) ? "calls" : "phones";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.getPath().startsWith("/data/phones/filter/") || uri.getPath().startsWith("/phone_lookup/")) {
            return db.query("phones", projection, "data1=?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (uri.getPath().startsWith("/raw_contacts/")) {
            return db.update("phones", values, "raw_contact_id=?", new String[]{uri.getLastPathSegment()});
        }
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
