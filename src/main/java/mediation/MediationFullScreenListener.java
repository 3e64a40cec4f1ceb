/*
 * Adds two show outcomes, failed or shown, to the MediationCallback events.
 */
package mediation;

import androidx.annotation.RecentlyNonNull;

import ads.AdFailure;

public interface MediationFullScreenListener extends MediationCallback {
    void onAdFailedToShow(@RecentlyNonNull AdFailure adError);

    void onAdShown();
}
