package ads;

import com.google.android.gms.ads.AdError;

/**
 * A load or show failure as the mediation listeners report it: the ad service's AdError.
 */
public class AdFailure extends AdError {
    public AdFailure(int code, String message, String domain) {
        super(code, message, domain);
    }
}
