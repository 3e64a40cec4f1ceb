package h4;

import android.content.Context;

/** dialer.CallController under the name the call notification receiver uses. */
public class CallController extends dialer.CallController {
    public CallController(Context context) { super(context); }
}
