package com.quasavel.whocalledme.util;

import android.content.Context;
import android.telecom.TelecomManager;

/** Ends the current call through TelecomManager (needs ANSWER_PHONE_CALLS). */
public class CallEnderImpl implements CallEnder {
    @Override
    public void endCall(Context context) throws Exception {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.endCall();
    }
}
