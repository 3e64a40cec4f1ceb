package nativeads;

/**
 * The data of a loaded native ad, as a native mediation listener receives it.
 */
public class NativeAdData {
}
