package k4;

import sdk.SdkInitializer;

public class AppInitializer extends SdkInitializer {}
