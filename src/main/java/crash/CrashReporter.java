package crash;

import android.content.Context;
import android.util.Log;

/**
 * Logs any uncaught exception (thread and stack) under "CrashReporter" before handing it on to
 * the handler that was installed before, so the app still crashes as it would. Installed once.
 */
public class CrashReporter {

    private static boolean installed;

    public static synchronized void init(Context context) {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e("CrashReporter", "uncaught in " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
