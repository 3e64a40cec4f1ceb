package i4;

/** util.CallScreenHelper under the name the call notification receiver uses. */
public class CallScreenHelper extends util.CallScreenHelper {}
