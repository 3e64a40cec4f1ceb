/*
 * Extends MediationConfig with one AdConfig and passes every other constructor argument unchanged
 * to the parent constructor, in the order received.
 */
package mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import ads.AdConfig;

public class ExtendedMediationConfig extends MediationConfig {
    private final AdConfig adConfig;

    public ExtendedMediationConfig(@RecentlyNonNull Context context, @RecentlyNonNull String adString, @RecentlyNonNull Bundle serverParameters, @RecentlyNonNull Bundle networkExtras, boolean isTestRequest, Location location, int gender, int childDirectedTag, @RecentlyNonNull String appKey, AdConfig adConfiguration, @RecentlyNonNull String maxAdContentRating) {
        super(context, adString, serverParameters, networkExtras, isTestRequest, location, gender, childDirectedTag, appKey, maxAdContentRating);
        // Stored as given, with no null check, so getAdConfig may return null, as its annotation
        // allows.
        this.adConfig = adConfiguration;
    }

    @RecentlyNullable
    public AdConfig getAdConfig() {
        return adConfig;
    }
}
