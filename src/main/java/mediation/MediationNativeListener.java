/*
 * Deprecated native-ad callbacks, each naming the MediationNativeAdapter that raised the event. A
 * loaded ad can arrive as a NativeAdMapper, as NativeAdData, or as NativeAdData with a tag string.
 */
package mediation;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;

import ads.AdFailure;
import nativeads.NativeAdData;

@Deprecated
public interface MediationNativeListener {

    /**
     * Load success delivered through a NativeAdMapper.
     */
    void onAdLoaded(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter, @RecentlyNonNull NativeAdMapper nativeAppInstallAdMapper);

    void onAdFailedToLoad(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter, @RecentlyNonNull AdFailure adError);

    void onAdOpened(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter);

    void onAdClicked(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter);

    void onAdLeftApplication(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter);

    void onAdClosed(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter);

    void onAdLoadedWithNativeData(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter, @RecentlyNonNull NativeAdData nativeData);

    /**
     * Same as onAdLoadedWithNativeData, plus a non-null tag string.
     */
    void onAdLoadedWithNativeDataAndTag(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter, @RecentlyNonNull NativeAdData nativeData, @RecentlyNonNull String tag);

    void onAdImpression(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter);

    void onAdStarted(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter);

    /**
     * Failure given only as an int code; onAdFailedToLoad passes an AdFailure instead.
     */
    @Deprecated
    void onAdFailedToLoadWithCode(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter, int errorCode);
}
