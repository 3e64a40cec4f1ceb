/*
 * Finds the contact whose phone entry matches a number, using the contacts provider's phone filter
 * URI, and passes the first row's contact id and display name to the callback. The callback runs
 * on the calling thread, including when the query fails or finds nothing.
 */
package com.quasavel.whocalledme.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContactLookup {
    public static void lookupContactName(Context context, String phoneNumber, ContactLookupCallback callback) {
	    // The callback receives these defaults, 0 and an empty name, for a null or empty number,
	    // no match, or a failed query.
	    int contactId = 0;
	    String name = "";
		Cursor cursor = null;
		try {
			if(phoneNumber!=null && !"".equals(phoneNumber)) {
				Uri filterUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(phoneNumber));
	            String[] projection = {"contact_id", "display_name"};
	            cursor = context.getContentResolver().query(filterUri, projection, null, null, null);
	            if (cursor != null && (cursor.getCount() > 0)) {
	                cursor.moveToFirst();
	                contactId = cursor.getInt(0);
	                name = cursor.getString(1);
	            }
			}
        } catch(Exception ex) {
            ex.printStackTrace();
        }
		
		// The cursor is closed outside the try, so one opened before an exception is still
		// released.
		if(cursor!=null) {
			cursor.close();
		}
		
		if (callback != null) {
		    callback.onResult(contactId, name);
        }
	}
	
	public interface ContactLookupCallback {
	    void onResult(int contactId, String contactName);
    }
	
	
}
