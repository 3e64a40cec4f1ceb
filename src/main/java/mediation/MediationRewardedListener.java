/*
 * Adds show, dismiss and reward events to MediationCallback, and passes the earned Reward to
 * onUserEarnedReward.
 */
package mediation;

import androidx.annotation.RecentlyNonNull;

import ads.AdFailure;
import rewarded.Reward;

public interface MediationRewardedListener extends MediationCallback {

    void onAdFailedToShow(@RecentlyNonNull AdFailure adError);

    void onAdShown();

    void onAdDismissed();

    void onUserEarnedReward(@RecentlyNonNull Reward reward);
}
