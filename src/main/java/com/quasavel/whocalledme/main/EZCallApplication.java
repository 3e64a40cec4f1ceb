/*
 * Sets up process-wide state at launch and exposes the running application through a static
 * instance. attachBaseContext records the instance and installs extra dex before anything else
 * runs. onCreate may stop early when ProcessGuard says so; otherwise it opens two DbUtils
 * databases, initialises MMKV, applies the saved theme, runs preference migrations, hands slower
 * setup to a background executor and finally starts MyService. The preference flag isCanImportSp
 * gates migrations both in onCreate and in the background task, and only the background task
 * clears it, after the legacy blacklist migration.
 */
package com.quasavel.whocalledme.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.quasavel.whocalledme.R;
import com.lidroid.xutils.DbUtils;
import com.quasavel.whocalledme.service.MyService;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.ad.AppOpenManager;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.ExecutorSingleton;
import com.quasavel.whocalledme.util.ResourceUtil;
import mmkvlog.MmkvLogger;
import com.tencent.mmkv.MMKV;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import binder.ServiceBinder;

import dex.DexInstaller;

import guard.ProcessGuard;

import okhttp3.OkHttpClient;

import org.xutils.x;

import startup.StartupInitializer;

public class EZCallApplication extends MultiDexApplication {


    private static EZCallApplication instance;

    /**
     * Normally returns the object stored by attachBaseContext or onCreate; only when called before
     * either has run does it construct a new, unattached instance.
     */
    public static synchronized EZCallApplication getInstance() {
        if (instance == null) {
            instance = new EZCallApplication();
        }
        return instance;
    }

    /** getInstance() under the names other screens call it by. */
    public static EZCallApplication getContext() {
        return getInstance();
    }

    public static EZCallApplication getAppContext() {
        return getInstance();
    }

    public boolean launchEnabled = true;

    /** The application as a Context, for code that reads it as a field. */
    public Context context = this;

    public boolean appOpenAdExpired;

    private void initServices() {
        // Runs on every start; the language and country code migrations below run only while
        // isCanImportSp still holds, which stays true until the background task in
        // startBackgroundInit clears it.
        QuasaVelPrefs.migrateShowCurrentVersion(getApplicationContext());

        if (QuasaVelPrefs.isCanImportSp()) {
            // 迁移语言
            QuasaVelPrefs.migrateSwitchLanguage(getApplicationContext());

            // 迁移国家码
            QuasaVelPrefs.migrateCountryCode(getApplicationContext());
        }
    }

    public AppOpenManager appOpenManager;

    /** The lookup cache (model.EZSearchContacts) and the SMS senders reported (bean.NumberContent). */
    public static DbUtils dbUtilshis;
    public static DbUtils dbNumber;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well as in onCreate so that from this point on getInstance returns this
        // object rather than constructing a new one.
        instance = this;
        DexInstaller.install(this);
    }

    public void applyNightMode() {
        int nightMode = QuasaVelPrefs.getCurrentTheme();
        boolean isNightMode = nightMode == 1;
        // AppCompat night mode 2 is MODE_NIGHT_YES and 1 is MODE_NIGHT_NO. A stored theme of 1
        // gives dark, while 0 or any other value, such as 5, gives light, and the toast below
        // follows the same split.
        AppCompatDelegate.setDefaultNightMode(isNightMode ? 2 : 1);
        switch (nightMode) {
            case 0:
                ResourceUtil.showMessage(this, R.string.toast_select_light);
                break;
            case 1:
                ResourceUtil.showMessage(this, R.string.toast_select_dark);
                break;
            default:
                ResourceUtil.showMessage(this, R.string.toast_select_light);
                break;
        }
    }

    @Override
    public void onCreate() {
        // 满足条件时跳过后续初始化
        try {
            // When the guard says to skip, the return comes before super.onCreate, so none of the
            // setup below runs for that process; if the check itself throws, the error is printed
            // and setup continues as normal.
            if (ProcessGuard.of(this).shouldSkipInit()) {
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        super.onCreate();
        instance = this;
        // Opened on the main thread before the later steps run; the static fields let other
        // classes use these databases, named by the string arguments, without going through the
        // instance.
        dbUtilshis = DbUtils.create(this, "com.quasavel.search.vest");
        dbNumber = DbUtils.create(this, "reportnumberdb");
        StartupInitializer.init(this);
        appOpenManager = new AppOpenManager(this);

        // 初始化 MMKV
        MMKV.initialize(getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String message) {
                try {
                    // The library name MMKV hands to this callback goes to MmkvLogger; an error
                    // there is printed so it cannot abort application start.
                    MmkvLogger.log(getApplicationContext(), message);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // app 主题选项
        applyNightMode();

        appsetup.AppSetup.configure(this, 2, 0, null);

        // Called before startBackgroundInit so the language and country migrations see
        // isCanImportSp before the background task can clear it.
        initServices();

        // 启动后台初始化任务
        startBackgroundInit();

        // 绑定服务
        try {
            // Above API 25 (N_MR1) the service is bound instead of started. The connection calls
            // startWork once and then unbinds itself, so the binding lasts only for that hand-off;
            // on API 25 and below the service is started directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                Intent mIntent = new Intent(getApplicationContext(), MyService.class);
                getApplicationContext().bindService(mIntent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        try {

                            // Only a ServiceBinder exposes the service; any other binder skips
                            // startWork but is still unbound.
                            if (iBinder instanceof ServiceBinder) {
                                MyService mService = ((ServiceBinder) iBinder)
                                        .getService();
                                if (mService != null) {
                                    mService.startWork();
                                }
                            }
                            getApplicationContext().unbindService(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                    }
                }, BIND_AUTO_CREATE);
            } else {
                startService(new Intent(getApplicationContext(), MyService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startBackgroundInit() {
        // 在后台线程执行初始化任务
        ExecutorSingleton.getInstance().executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // 设置线程优先级为后台
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                    // 初始化调试标志
                    AppLog.initDebugFlag(getApplicationContext());

                    // xUtils 初始化
                    x.Ext.init(instance);

                    if (AppUtils.shouldInitSdk()) {
                        sdk.SdkInitializer.initSdk(instance);
                    }

                    // 网络客户端初始化
                    try {
                        // Connect and read timeouts are 10000 ms, that is 10 s each; a failure
                        // building the client is printed and the remaining steps still run.
                        OkHttpUtils.initClient(new OkHttpClient.Builder()
                                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                                .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The legacy blacklist migration runs once, because setCanImportSp(false)
                    // follows it, so later launches skip both this block and the migrations in
                    // initServices. If the migration throws, the flag stays set and the outer
                    // catch prints the error, so the migration is tried again on the next launch.
                    if (QuasaVelPrefs.isCanImportSp()) {
                        // 迁移旧版本数据
                        QuasaVelPrefs.migrateLegacyBlacklists(getApplicationContext());

                        // 设置完成标志，避免重复执行
                        QuasaVelPrefs.setCanImportSp(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
