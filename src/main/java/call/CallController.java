package call;

import android.content.Context;

/** dialer.CallController under the name the call screen uses. */
public class CallController extends dialer.CallController {
    public CallController(Context context) { super(context); }
}
