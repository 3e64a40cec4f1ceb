package com.quasavel.whocalledme.mvc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.quasavel.whocalledme.PhoneProvider;
import com.quasavel.whocalledme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Favourites: the star of a contact's row is written to the Contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void starringContactMarksItInProvider() throws Exception {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        PhoneProvider.add("content://com.android.contacts/data", "display_name", "Ann Fowler", "sort_key", "ann",
                "contact_id", 7, "data1", "+1 415-555-0142", "raw_contact_id", 12);
        EditFavActivity activity = Robolectric.buildActivity(EditFavActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.contacts.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = activity.findViewById(R.id.edit_fav_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.call_btn_dial).performClick();

        Cursor starred = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"starred"}, "raw_contact_id=12", null, null);
        assertTrue(starred.moveToFirst());
        assertEquals(1, starred.getInt(0));
        assertTrue("1".equals(activity.contacts.get(0).getStarred()));
    }
}
