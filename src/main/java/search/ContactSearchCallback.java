package search;

import com.quasavel.whocalledme.model.EZSearchContacts;

public interface ContactSearchCallback {
    /** The stored lookup result for the number, or null when there is none. */
    void onResult(EZSearchContacts result);
}
