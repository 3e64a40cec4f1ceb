/*
 * Reports a mediation load result. onSuccess takes the loaded ad and must return a non-null
 * callback of the second type.
 */
package mediation;

import androidx.annotation.RecentlyNonNull;

import ads.AdFailure;

public interface MediationLoadCallback<MediationAdT, MediationAdCallbackT> {
    @RecentlyNonNull
    MediationAdCallbackT onSuccess(@RecentlyNonNull MediationAdT mediationAd);

    void onFailure(@RecentlyNonNull AdFailure loadError);

}
