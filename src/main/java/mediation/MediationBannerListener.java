/*
 * Deprecated banner lifecycle callbacks. Each method receives the MediationBannerAdapter that
 * raised the event, so one listener can serve several adapters.
 */
package mediation;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

import ads.AdFailure;

@Deprecated
public interface MediationBannerListener {

    void onAdLoaded(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter);

    /**
     * Load failures carry an AdFailure rather than a bare code.
     */
    void onAdFailedToLoad(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter, @RecentlyNonNull AdFailure adError);

    void onAdOpened(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter);

    void onAdClicked(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter);

    void onAdLeftApplication(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter);

    void onAdClosed(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter);

    /**
     * App events carry a non-null name and info string.
     */
    void onAppEvent(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter, @RecentlyNonNull String name, @RecentlyNonNull String info);
}
