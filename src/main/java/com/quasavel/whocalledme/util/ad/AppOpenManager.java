/*
 * Shows an app-open full-screen ad over the splash activity StartActivityTest, then moves on to
 * the main screen once the ad is dismissed, fails to show or fails to load. The constructor
 * registers for per-activity callbacks, which keep currentActivity pointing at the latest started
 * or resumed activity. It also registers for process lifecycle events, whose ON_START calls
 * showAdIfAvailable when the splash is in front. showAdIfAvailable shows a held ad under four
 * hours old and otherwise calls loadAd, which requests a new ad and shows it as soon as it loads.
 * Ads are skipped on first launch and after StartActivityTest reports the main screen entered.
 */
package com.quasavel.whocalledme.util.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.mvc.controller.StartActivityTest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.quasavel.whocalledme.util.AppUtils;
import util.DebugLog;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Holds a loaded ad until it is shown. Dismissal sets it back to null, so isAdAvailable2
     * reports false and the next attempt loads a new ad.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Time of the last successful load in epoch milliseconds. It stays 0 until an ad is stored,
     * which makes isAdFresh false at first.
     */
    private long loadTimeMillis = 0;

    /**
     * Set when an ad's full-screen content appears and cleared on dismissal; showAdIfAvailable
     * shows nothing while it is true.
     */
    public boolean isShowingAd = false;
    private final EZCallApplication application;
    /**
     * Activity that ads are shown on. It is updated when any activity starts or resumes, and set
     * to null when any activity is destroyed.
     */
    private Activity currentActivity;
    /**
     * Reset on each process start and set to true only when that start happens with
     * StartActivityTest in front.
     */
    public boolean showAdOnStart;

    public AppOpenManager(EZCallApplication application) {
        this.application = application;
        // Both registrations happen at construction, which is what keeps currentActivity current
        // and routes the process ON_START event to onStart.
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Create a new ad request.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void loadAd() {
        try {
            Log.e("AppOpenManager", "isAdAvailable():" + isAdAvailable2());
            // A fresh held ad is shown at once, with callbacks that continue past the splash;
            // otherwise a new ad is requested and handled in loadCallback.
            if (isAdAvailable2()) {
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("AppOpenManager", "onAdDismissedFullScreenContent");
                        appOpenAd = null;
                        isShowingAd = false;
                        // Clearing the ad here is what lets the next availability check fail and
                        // trigger a fresh load.
                        StartActivityTest.getInstance().enterMain2();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("AppOpenManager", "onAdFailedToShowFullScreenContent:" + adError.getMessage());
                        StartActivityTest.getInstance().enterMain2();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.e("AppOpenManager", "onAdShowedFullScreenContent");
                        StartActivityTest.splashShown = true;
                        isShowingAd = true;
                    }
                });
                appOpenAd.show(currentActivity);
            } else {
                AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(final AppOpenAd ad) {
                        try {
                            Log.e("AppOpenManager", "onAppOpenAdLoaded");
                            // A loaded ad is used only when this is not the first launch and the
                            // main screen has not been entered. Otherwise it is dropped without
                            // being stored, so a later call loads again.
                            if (!AppUtils.isFirstLaunch(EZCallApplication.getInstance()) && !StartActivityTest.mainEntered) {
                                // Without an activity to show on, the loaded ad is not stored, and
                                // the splash continues straight to the main screen.
                                if (currentActivity != null) {
                                    // Called when an app open ad has loaded.

                                    appOpenAd = ad;
                                    // Stamped at load time, so isAdFresh measures the ad's age
                                    // from this moment.
                                    loadTimeMillis = (new Date()).getTime();
                                    // The splash's second animation view is hidden before the ad
                                    // covers the screen, if that view exists.
                                    if (StartActivityTest.getInstance().secondLottieView != null) {
                                        StartActivityTest.getInstance().secondLottieView.setVisibility(View.GONE);
                                    }
                                    appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                        @Override
                                        public void onAdClicked() {
                                            super.onAdClicked();

                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            try {
                                                Log.e("AppOpenManager", "ColdStarts--onAdDismissedFullScreenContent");
                                                // Set the reference to null so isAdAvailable() returns false.
                                                appOpenAd = null;
                                                isShowingAd = false;
                                                // Dismissal is the normal route out of the splash
                                                // when an ad was shown, so enterMain2 runs here
                                                // after the ad is released.
                                                StartActivityTest.getInstance().enterMain2();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            super.onAdFailedToShowFullScreenContent(adError);
                                            Log.e("AppOpenManager", "ColdStarts--onAdFailedToShowFullScreenContent:" + adError.getMessage());
                                            // A failed show still advances past the splash, so the
                                            // user is not left on it.
                                            StartActivityTest.getInstance().enterMain2();
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            super.onAdImpression();

                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            super.onAdShowedFullScreenContent();
                                            Log.e("AppOpenManager", "ColdStarts--onAdShowedFullScreenContent");
                                            StartActivityTest.splashShown = true;
                                            isShowingAd = true;
                                        }
                                    });
                                    appOpenAd.show(currentActivity);
                                } else {
                                    StartActivityTest.getInstance().enterMain2();
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load advances past the splash under the same conditions a
                        // successful load would use, so the splash does not wait on an ad that
                        // will not come.
                        if (!AppUtils.isFirstLaunch(EZCallApplication.getInstance()) && !StartActivityTest.mainEntered)
                            StartActivityTest.getInstance().enterMain2();
                        Log.e("AppOpenManager", "ColdStarts--onAppOpenAdFailedToLoad:" + loadAdError.getMessage());

                    }
                };

                AdRequest request = createAdRequest();
                // The load is asynchronous and its result arrives in loadCallback; portrait
                // orientation is requested.
                AppOpenAd.load(
                        application, "ca-app-pub-0000000000000000/0000000000",
                        request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean isAdFresh(long numHours) {
        // Compares the age since loadTimeMillis with numHours in milliseconds. With numHours 4 the
        // limit is 4 × 3,600,000 = 14,400,000 ms, so an ad loaded five hours ago is stale. Before
        // any load, loadTimeMillis is 0, so the age equals the current epoch time, far above the
        // limit.
        return (new Date()).getTime() - this.loadTimeMillis < (numHours * 3600000);
    }


    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable2() {
        // A stale or never-loaded ad sets appOpenAdExpired on the application even when no ad is
        // held; this method only ever sets that flag to true.
        boolean adFresh = isAdFresh(4);
        if (!adFresh) {
            EZCallApplication.getInstance().appOpenAdExpired = true;
        }
        return (appOpenAd != null) && isAdFresh(4);
    }


    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {

        try {
            // Only show ad if there is not already an app open ad currently showing
            // and an ad is available.
            if (!isShowingAd && isAdAvailable2()) {
                Log.e("AppOpenManager", "Will show ad.");
                if (!AppUtils.isFirstLaunch(EZCallApplication.getInstance())) {
                    if (DebugLog.enabled) {
                        DebugLog.log("AppOpenManager", "hasEntered:" + StartActivityTest.mainEntered);
                        DebugLog.log("AppOpenManager", "currentActivity:" + currentActivity.getClass().getSimpleName());
                    }
                    // The ad is shown only over the splash, matched by simple class name, and only
                    // before the main screen is entered. In any other case this branch neither
                    // shows nor loads anything.
                    if (!StartActivityTest.mainEntered && "StartActivityTest".equals(currentActivity.getClass().getSimpleName())) { // 非引导页时不展示广告

                        FullScreenContentCallback fullScreenContentCallback =
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        try {
                                            // Set the reference to null so isAdAvailable() returns false.
                                            Log.e("AppOpenManager", "onAdDismissedFullScreenContent");
                                            appOpenAd = null;
                                            isShowingAd = false;
                                            // Dismissal releases the ad and clears isShowingAd
                                            // before moving on, so a later foregrounding can load
                                            // and show a new one.
                                            StartActivityTest.getInstance().enterMain2();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.e("AppOpenManager", "onAdFailedToShowFullScreenContent:" + adError.getMessage());
                                        StartActivityTest.getInstance().enterMain2();

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.e("AppOpenManager", "onAdShowedFullScreenContent");
                                        StartActivityTest.splashShown = true;
                                        isShowingAd = true;
                                    }

                                };

                        Log.e("AppOpenManager", "currentActivity:" + currentActivity);
                        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                        appOpenAd.show(currentActivity);


                    }
                } else {
                    Log.e("AppOpenManager", "first install not show ad");
                }

            } else {
                Log.e("AppOpenManager", "Can not show ad.");
                // loadAd checks availability again itself, so when no fresh ad is held it requests
                // one and shows it once it loads.
                loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Apart from onStart, the process lifecycle methods here only log.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.e("AppOpenManager", "onDestroy");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Log.e("AppOpenManager", "onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        try {
            // Cleared at every process start, so the flag reflects only the current start.
            showAdOnStart = false;
            Log.e("AppOpenManager", "onStart");

            if (currentActivity != null) {
                Log.e("AppOpenManager", "onStart_currentActivity:" + currentActivity.getClass().getSimpleName());

                // Process ON_START fires when the app comes to the foreground; the ad path runs
                // only if the splash is the activity in front.
                if ("StartActivityTest".equals(currentActivity.getClass().getSimpleName())) {
                    showAdOnStart = true;
                    showAdIfAvailable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.e("AppOpenManager", "onResume");

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Log.e("AppOpenManager", "onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Log.e("AppOpenManager", "onStop");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and resumed both update currentActivity, so it tracks whichever activity came
        // forward last.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared for any destroyed activity, not only the current one, so currentActivity can be
        // null until another activity starts or resumes.
        currentActivity = null;
    }
}
