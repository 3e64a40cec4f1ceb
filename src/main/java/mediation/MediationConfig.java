package mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * The base settings of a mediation request. Subclasses pass their first ten arguments here
 * unchanged and in order.
 */
public class MediationConfig {
    private final Context context;
    private final String adUnitId;
    private final Bundle serverParameters;
    private final Bundle networkExtras;
    private final boolean testRequest;
    private final Location location;
    private final int firstTag;
    private final int secondTag;
    private final String firstValue;
    private final String secondValue;

    public MediationConfig(Context context, String adUnitId, Bundle serverParameters, Bundle networkExtras,
            boolean testRequest, Location location, int firstTag, int secondTag, String firstValue,
            String secondValue) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.serverParameters = serverParameters;
        this.networkExtras = networkExtras;
        this.testRequest = testRequest;
        this.location = location;
        this.firstTag = firstTag;
        this.secondTag = secondTag;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
