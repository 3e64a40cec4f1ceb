package mediation;

/**
 * Base of the mediation callbacks; the full-screen and rewarded listeners add their events to it.
 */
public interface MediationCallback {
}
