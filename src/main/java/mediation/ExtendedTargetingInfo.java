/*
 * Deprecated targeting view that adds custom targeting flags, request options, native options and
 * a COPPA flag to MediationTargetingInfo.
 */
package mediation;

import androidx.annotation.RecentlyNonNull;

import java.util.Map;

import nativeads.NativeOptions;
import options.AdRequestOptions;

@Deprecated
public interface ExtendedTargetingInfo extends MediationTargetingInfo {

    boolean isCustomEnabled();

    @RecentlyNonNull
    Map<String, Boolean> getCustomTargeting();

    AdRequestOptions getAdRequestOptions();

    @Deprecated
    @RecentlyNonNull
    NativeOptions getNativeAdOptions();

    boolean isSubjectToCoppa();
}
