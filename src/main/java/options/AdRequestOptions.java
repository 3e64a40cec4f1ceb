package options;

/**
 * The request options of a mediation request (see ExtendedTargetingInfo).
 */
public class AdRequestOptions {
}
