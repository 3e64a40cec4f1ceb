package com.quasavel.whocalledme.mvc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.quasavel.whocalledme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Favourites: the star of a contact's row is written to the Contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /** One phone contact, not starred, raw contact 12; remembers the last update. */
    public static class Contacts extends ContentProvider {
        static Uri updated;
        static ContentValues values;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"Ann Fowler", "ann", 7, "+1 415-555-0142", null, "0", 12});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) {
            updated = uri;
            values = v;
            return 1;
        }
    }

    @Test
    public void starringContactMarksItInProvider() throws Exception {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        EditFavActivity activity = Robolectric.buildActivity(EditFavActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.contacts.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = activity.findViewById(R.id.edit_fav_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.call_btn_dial).performClick();

        assertEquals(ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendPath("12").build(), Contacts.updated);
        assertEquals(1, (int) Contacts.values.getAsInteger(ContactsContract.RawContacts.STARRED));
        assertTrue("1".equals(activity.contacts.get(0).getStarred()));
    }
}
