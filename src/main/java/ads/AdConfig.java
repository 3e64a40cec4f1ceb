package ads;

/**
 * The ad configuration an extended mediation config carries (see ExtendedMediationConfig).
 */
public class AdConfig {
}
