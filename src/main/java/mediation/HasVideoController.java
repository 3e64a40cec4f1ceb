/*
 * Gives access to an InternalVideoController held by the implementing object.
 */
package mediation;

import com.google.android.gms.internal.ads.InternalVideoController;

public interface HasVideoController {
    InternalVideoController getVideoController();
}
