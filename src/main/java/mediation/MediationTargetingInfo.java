/*
 * Deprecated read-only targeting data for a request: gender, keywords, location, test flag, family
 * and child-directed settings, and birth date.
 */
package mediation;

import android.location.Location;

import androidx.annotation.RecentlyNonNull;

import java.util.Date;
import java.util.Set;

@Deprecated
public interface MediationTargetingInfo {

    @Deprecated
    int getGender();

    @RecentlyNonNull
    Set<String> getKeywords();

    @RecentlyNonNull
    Location getLocation();

    boolean isTesting();

    @Deprecated
    boolean isDesignedForFamilies();

    int getChildDirectedTag();

    @Deprecated
    @RecentlyNonNull
    Date getBirthDate();
}
