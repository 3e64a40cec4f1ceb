package contactid;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.ContactLookup;

/** The id of the contact with the number (ContactLookup), handed to the callback on the calling thread. */
public class ContactIdLookup {
    public static void lookup(String number, final ContactIdCallback callback) {
        ContactLookup.lookupContactName(EZCallApplication.getInstance(), number, new ContactLookup.ContactLookupCallback() {
            @Override
            public void onResult(int contactId, String contactName) {
                callback.onResult(contactId);
            }
        });
    }
}
