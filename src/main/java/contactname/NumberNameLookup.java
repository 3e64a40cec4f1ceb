package contactname;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.ContactLookup;

/** The name of the contact with the number (ContactLookup), handed to the callback on the calling thread. */
public class NumberNameLookup {
    public static void lookup(String number, final NameLookupCallback callback) {
        try {
            ContactLookup.lookupContactName(EZCallApplication.getInstance(), number, new ContactLookup.ContactLookupCallback() {
                @Override
                public void onResult(int contactId, String contactName) {
                    callback.onSuccess(contactName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }
}
