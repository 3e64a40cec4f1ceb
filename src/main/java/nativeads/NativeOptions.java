package nativeads;

/**
 * Native ad options of a mediation request (see ExtendedTargetingInfo).
 */
public class NativeOptions {
}
