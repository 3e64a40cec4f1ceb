package startup;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * First step of the Application's start-up: Umeng analytics, whose MobclickAgent.onEvent calls
 * run all over the app, is told what kind of app this is before any event is sent.
 */
public class StartupInitializer {

    public static void init(Context context) {
        try {
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
