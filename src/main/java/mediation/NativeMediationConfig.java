/*
 * A MediationConfig that also carries InternalNativeOptions. All other constructor arguments go
 * unchanged to the parent constructor, in the order received.
 */
package mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.internal.ads.InternalNativeOptions;

public class NativeMediationConfig extends MediationConfig {
    private final InternalNativeOptions nativeOptions;

    public NativeMediationConfig(
            Context context, String adUnitId, Bundle serverParameters, Bundle networkExtras, boolean testDevice,
            Location location, int maxAdContentRating, int orientation, String biddingUuid, String serializedUrl,
            InternalNativeOptions nativeOptions) {
        super(context, adUnitId, serverParameters, networkExtras, testDevice, location, maxAdContentRating, orientation,
                biddingUuid, serializedUrl);
        // Kept exactly as passed, with no null check, and returned by getNativeOptions.
        this.nativeOptions = nativeOptions;
    }

    public InternalNativeOptions getNativeOptions() {
        return nativeOptions;
    }
}
