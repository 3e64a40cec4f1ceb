package ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.quasavel.whocalledme.main.EZCallApplication;

/**
 * Holds the one native ad the popups and lists share, so a screen can show it at once instead of
 * loading its own. loadAd starts a load unless one is running; the callback set last hears how it
 * ended.
 */
public class AdManager {
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private static AdManager instance;

    /** The last native ad loaded, or null. */
    public NativeAd nativeAd;
    /** The loader of the last load, or null before the first. */
    public AdLoader adLoader;
    /** The interstitial held for the popups, or null while none is loaded. */
    public InterstitialAd interstitialAd;
    /** Whether a native ad is held for the back-ad screen; cleared once that screen closes. */
    public boolean hasAd;

    private AdLoadCallback adLoadCallback;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** Told how a load ended; each screen overrides what it needs. */
    public abstract static class AdLoadCallback {
        public void onAdLoaded(Boolean success) {
        }

        public void onAdFailed() {
        }

        public void onLoadResult(Boolean success) {
        }

        public void onAdClicked() {
        }
    }

    /** An interstitial ad the manager holds; ready once loaded. */
    public static class InterstitialAd {
        private boolean ready;

        public boolean isReady() {
            return ready;
        }
    }

    public void setAdLoadCallback(AdLoadCallback callback) {
        this.adLoadCallback = callback;
    }

    /** Sets the callback and starts a load. */
    public void requestNativeAd(AdLoadCallback callback) {
        this.adLoadCallback = callback;
        loadAd(EZCallApplication.getInstance());
    }

    public void loadAd(Context context) {
        if (adLoader != null && adLoader.isLoading()) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), AD_UNIT_ID);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                nativeAd = ad;
                if (adLoadCallback != null) {
                    adLoadCallback.onAdLoaded(true);
                    adLoadCallback.onLoadResult(true);
                }
            }
        });
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (adLoadCallback != null) {
                    adLoadCallback.onAdFailed();
                    adLoadCallback.onLoadResult(false);
                }
            }

            @Override
            public void onAdClicked() {
                if (adLoadCallback != null) {
                    adLoadCallback.onAdClicked();
                }
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
