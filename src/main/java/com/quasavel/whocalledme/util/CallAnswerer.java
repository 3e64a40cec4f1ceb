package com.quasavel.whocalledme.util;

import android.content.Context;
import android.telecom.TelecomManager;

/** Answers the call that is ringing now (needs ANSWER_PHONE_CALLS); a refusal is only printed. */
public class CallAnswerer {

    public static void answerCall(Context context) {
        try {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            telecomManager.acceptRingingCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
