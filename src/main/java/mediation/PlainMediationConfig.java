/*
 * A MediationConfig subclass that adds no fields or methods. Its constructor forwards all ten
 * arguments unchanged to the parent, so instances behave exactly like the parent class.
 */
package mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

public class PlainMediationConfig extends MediationConfig {
    public PlainMediationConfig(@RecentlyNonNull Context context, @RecentlyNonNull String adUnitId,
            @RecentlyNonNull Bundle serverParameters, @RecentlyNonNull Bundle networkExtras, boolean testDevice,
            Location location, int maxAdContentRating, int orientation, String biddingUuid,
            @RecentlyNonNull String tagForChildDirectedTreatment) {
        super(context, adUnitId, serverParameters, networkExtras, testDevice, location, maxAdContentRating, orientation,
                biddingUuid, tagForChildDirectedTreatment);
    }
}
