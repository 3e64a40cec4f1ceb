package com.quasavel.whocalledme.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

import app.callerid.BlockEntry;

/**
 * The local black list: the numbers the user blocked (table blacklist) and the calls that were
 * blocked (table blocklog), kept in the app's database "blocklist.db". isBadNumber looks a number
 * up in the offline spam database that OfflineDataUpdater unpacks (databases/offlinedatavest.sqlite,
 * table offline_data, column number: the number's digits).
 */
public class BlockRecordStore extends SQLiteOpenHelper {
    public static final String DB_NAME = "blocklist.db";
    public static final String OFFLINE_DB_NAME = "offlinedatavest.sqlite";
    private static final String T_BLACK = "blacklist";
    private static final String T_LOG = "blocklog";

    private final Context context;

    public BlockRecordStore(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_BLACK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, "
                + "normalized_number TEXT, format_number TEXT, name TEXT, type TEXT, source TEXT, date INTEGER)");
        db.execSQL("CREATE TABLE " + T_LOG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, "
                + "normalized_number TEXT, format_number TEXT, name TEXT, type TEXT, source TEXT, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps digits and a leading '+', so "555-0100" and "555 0100" are one number. */
    public static String normalize(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The forms a number may be listed in: its digits with and without '+' and, when it is a number
     * of the phone's country (the calling code the lookups send as cc), its national form with and
     * without the trunk 0 and its international form with and without '+'.
     */
    private String[] forms(String number) {
        String n = normalize(number);
        String digits = n.replace("+", "");
        String cc = normalize(EZSingletonHelper.getCurrentCode(context).getCountry_code()).replace("+", "");
        String national = n.startsWith("+") ? (digits.startsWith(cc) ? digits.substring(cc.length()) : null)
                : (digits.startsWith("0") ? digits.substring(1) : digits);
        if (cc.isEmpty() || national == null) {
            return new String[]{digits, "+" + digits};
        }
        return new String[]{digits, "+" + digits, national, "0" + national, cc + national, "+" + cc + national};
    }

    private static String inForms(String[] forms) {
        return "normalized_number IN (" + android.text.TextUtils.join(",", java.util.Collections.nCopies(forms.length, "?")) + ")";
    }

    public synchronized boolean isInBlackList(String number) {
        if (number == null || "".equals(number)) {
            return false;
        }
        String[] forms = forms(number);
        Cursor c = getReadableDatabase().query(T_BLACK, new String[]{"_id"}, inForms(forms), forms, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /** Adds the entry to the black list unless its number is already there. */
    public synchronized long addBlack(BlockEntry entry) {
        if (isInBlackList(entry.getNumber())) {
            return -1;
        }
        long id = getWritableDatabase().insert(T_BLACK, null, values(entry));
        entry.setId(id);
        return id;
    }

    public synchronized void updateBlack(BlockEntry entry) {
        getWritableDatabase().update(T_BLACK, values(entry), "_id=?", new String[]{String.valueOf(entry.getId())});
    }

    public synchronized void deleteBlack(BlockEntry entry) {
        getWritableDatabase().delete(T_BLACK, "_id=?", new String[]{String.valueOf(entry.getId())});
    }

    public synchronized void deleteBlackByNumber(String number) {
        String[] forms = forms(number);
        getWritableDatabase().delete(T_BLACK, inForms(forms), forms);
    }

    public synchronized ArrayList<BlockEntry> getBlackList() {
        return read(T_BLACK);
    }

    /** Writes one blocked call to the block log. */
    public synchronized long addBlockLog(String number, String name, String type) {
        BlockEntry entry = new BlockEntry();
        entry.setNumber(number);
        entry.setName(name);
        entry.setType(type);
        entry.setDate(System.currentTimeMillis());
        return getWritableDatabase().insert(T_LOG, null, values(entry));
    }

    public synchronized void deleteBlockLog(BlockEntry entry) {
        getWritableDatabase().delete(T_LOG, "_id=?", new String[]{String.valueOf(entry.getId())});
    }

    public synchronized ArrayList<BlockEntry> getBlockLog() {
        return read(T_LOG);
    }

    /** True when the number is in the downloaded offline spam database. */
    public boolean isBadNumber(String number) {
        File file = context.getDatabasePath(OFFLINE_DB_NAME);
        if (number == null || !file.exists()) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            c = db.rawQuery("SELECT 1 FROM offline_data WHERE number=? LIMIT 1", new String[]{normalize(number).replace("+", "")});
            return c.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    private static ContentValues values(BlockEntry entry) {
        ContentValues v = new ContentValues();
        v.put("number", entry.getNumber());
        v.put("normalized_number", normalize(entry.getNumber()));
        v.put("format_number", entry.getFormattedNumber());
        v.put("name", entry.getName());
        v.put("type", entry.getType());
        v.put("source", entry.getSource());
        v.put("date", entry.getDate() != 0 ? entry.getDate() : System.currentTimeMillis());
        return v;
    }

    private ArrayList<BlockEntry> read(String table) {
        ArrayList<BlockEntry> list = new ArrayList<BlockEntry>();
        Cursor c = getReadableDatabase().query(table, null, null, null, null, null, "date DESC");
        try {
            while (c.moveToNext()) {
                BlockEntry e = new BlockEntry();
                e.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                e.setNumber(c.getString(c.getColumnIndexOrThrow("number")));
                e.setNormalizedNumber(c.getString(c.getColumnIndexOrThrow("normalized_number")));
                e.setFormatNumber(c.getString(c.getColumnIndexOrThrow("format_number")));
                e.setName(c.getString(c.getColumnIndexOrThrow("name")));
                e.setType(c.getString(c.getColumnIndexOrThrow("type")));
                e.setSource(c.getString(c.getColumnIndexOrThrow("source")));
                e.setDate(c.getLong(c.getColumnIndexOrThrow("date")));
                e.setLogEntry(T_LOG.equals(table));
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
