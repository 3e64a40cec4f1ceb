/*
 * Receives the CallLogBean that ContactSearcher builds, which may be null.
 */
package app.lookup;

import com.quasavel.whocalledme.search.CallLogBean;

public interface CallLogBeanCallback {
    void deliverBean(CallLogBean s);
}
