package com.quasavel.whocalledme.util;

import android.content.Context;

/** Ends the call that is ringing or going on now. */
public interface CallEnder {
    void endCall(Context context) throws Exception;
}
