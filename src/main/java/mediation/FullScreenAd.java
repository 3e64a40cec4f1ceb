/*
 * Shows a full-screen ad with a Context that the caller supplies.
 */
package mediation;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

public interface FullScreenAd {
    void showAd(@RecentlyNonNull Context context);
}
