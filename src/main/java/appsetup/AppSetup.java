package appsetup;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * Session settings of the analytics (Umeng) the app reports its events to: the log level at
 * which its debug output is on, how long a session goes on after the app leaves the screen, and
 * the app secret, if this build has one.
 */
public class AppSetup {

    /**
     * @param logLevel a android.util.Log level; Umeng's debug log is on at DEBUG and below
     * @param sessionContinueSeconds 0 keeps Umeng's own default
     * @param secret null when the build has none
     */
    public static void configure(Context context, int logLevel, int sessionContinueSeconds, String secret) {
        try {
            MobclickAgent.setDebugMode(logLevel <= Log.DEBUG);
            if (sessionContinueSeconds > 0) {
                MobclickAgent.setSessionContinueMillis(sessionContinueSeconds * 1000L);
            }
            if (secret != null) {
                MobclickAgent.setSecret(context, secret);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
