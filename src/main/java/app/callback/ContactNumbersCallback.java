package app.callback;

import com.quasavel.whocalledme.search.CallLogBean;

import java.util.ArrayList;

/**
 * Gets the numbers of a contact, one row each, on the main thread.
 */
public interface ContactNumbersCallback {
    void onNumbersLoaded(ArrayList<CallLogBean> numbers);
}
