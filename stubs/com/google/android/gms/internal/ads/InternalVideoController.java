// Stand-in for com.google.android.gms.internal.ads.InternalVideoController, an internal type of the
// Google Mobile Ads SDK that is not served here. Ads are not rebuilt; the code only names this type.
package com.google.android.gms.internal.ads;

/** Controls the video of an ad. */
public interface InternalVideoController {
}
