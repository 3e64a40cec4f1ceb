/*
 * Deprecated interstitial lifecycle callbacks, each naming the MediationInterstitialAdapter that
 * raised it; a load failure can be reported as a bare int code or as an AdFailure.
 */
package mediation;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

import ads.AdFailure;

@Deprecated
public interface MediationInterstitialListener {

    void onAdLoaded(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter);

    /**
     * Older failure path that carries only an int code; onAdFailedToLoad below is the
     * non-deprecated variant.
     */
    @Deprecated
    void onAdFailedToLoadWithCode(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter, int errorCode);

    void onAdFailedToLoad(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter, @RecentlyNonNull AdFailure adError);

    void onAdOpened(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter);

    void onAdClicked(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter);

    void onAdLeftApplication(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter);

    void onAdClosed(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter);
}
