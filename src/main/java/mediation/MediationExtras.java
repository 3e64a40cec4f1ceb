/*
 * Pairs an AdRequestInfo with an extra Bundle; only the Bundle has a getter, so the request is
 * stored here but not exposed.
 */
package mediation;

import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import ads.AdRequestInfo;

public class MediationExtras {

    private final Bundle extras;

    public MediationExtras(@RecentlyNonNull AdRequestInfo request, @RecentlyNonNull Bundle additionalExtras) {
        this.adRequest = request;
        this.extras = additionalExtras;
    }

    private final AdRequestInfo adRequest;

    @RecentlyNonNull
    public Bundle getExtras() {
        return extras;
    }
}
