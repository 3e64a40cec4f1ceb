package upload;

import android.content.Context;
import android.content.Intent;

import com.quasavel.whocalledme.service.MyService;

/** Starts the app's background service again after a call, so it keeps running. */
public class KeepAliveHelper {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, MyService.class));
        } catch (Exception e) {
            // Background start limits: the service is started again at the next start of the app.
            e.printStackTrace();
        }
    }
}
