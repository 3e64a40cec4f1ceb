package ads;

/**
 * The ad request that mediation extras are paired with (see MediationExtras).
 */
public class AdRequestInfo {
}
