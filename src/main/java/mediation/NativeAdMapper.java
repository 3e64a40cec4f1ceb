package mediation;

/**
 * Maps a network's native ad onto the ad service's native ad, as a native mediation listener
 * receives it on load.
 */
public class NativeAdMapper {
}
