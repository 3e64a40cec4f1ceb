// Stand-in for com.google.android.gms.internal.ads.InternalNativeOptions, an internal class of the
// Google Mobile Ads SDK that is not served here. Ads are not rebuilt; the code only names this type.
package com.google.android.gms.internal.ads;

/** Native ad options as the ad service passes them to a mediation adapter. */
public final class InternalNativeOptions {
}
