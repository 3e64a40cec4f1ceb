/*
 * Stand-in for com.android.boom.PhoneNumberCipher, which is not served here: the cipher the app
 * uses for the phone number it sends to user.php / cal_ima.php and for cal_ima.php's answer.
 * Here it is the lookup server's plain encoding (Base64 over UTF-8), the same as
 * com.quasavel.whocalledme.util.Codec and the stand-in lookup server (com.quasavel.lookupserver).
 */
package com.android.boom;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PhoneNumberCipher {

    private static boolean started;

    /** Prepares the cipher; the plain encoding needs no preparing, so this only notes the start. */
    public static void start(Context context) {
        started = true;
    }

    /** True once start() has run in this process. */
    public static boolean isStarted() {
        return started;
    }

    public static String en(String text) {
        if (text == null) {
            return "";
        }
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String de(String text) {
        if (text == null || "".equals(text.trim())) {
            return "";
        }
        return new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }
}
