// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here in a version
// that has both the old formats.* API and the 20+ API the code uses. Ads are not rebuilt: every load
// answers "no ad" through the failure callback, so the code's failure paths run.
package com.google.android.gms.ads;

/** Ad events. Every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    /**
     * The old form, with only the error code. The default onAdFailedToLoad(LoadAdError) hands the
     * code on to it, so listeners that override only this form still hear of the failure.
     */
    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdImpression() {
    }

    @Deprecated
    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
