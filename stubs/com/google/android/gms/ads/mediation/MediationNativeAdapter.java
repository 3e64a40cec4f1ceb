// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here in a version
// that has both the old and the 20+ API the code uses. Ads are not rebuilt; these types only name
// the mediation adapters (as keys of network extras and in listener signatures).
package com.google.android.gms.ads.mediation;

/** A mediation adapter for native ads. */
public interface MediationNativeAdapter extends MediationAdapter {
}
