package com.quasavel.whocalledme.util;

import com.google.android.gms.ads.nativead.NativeAd;

/** Holds the native ad the main screen preloaded, for the promo dialog to show. */
public class NativeAdStore {
    private static final NativeAdStore INSTANCE = new NativeAdStore();

    public NativeAd nativeAd;

    public static NativeAdStore get() {
        return INSTANCE;
    }
}
