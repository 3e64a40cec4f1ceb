package com.quasavel.whocalledme.util;

import android.content.Context;

/** dialer.CallController under the name the theme screens use. */
public class CallController extends dialer.CallController {
    public CallController(Context context) { super(context); }
}
