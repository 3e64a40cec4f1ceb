package util;

import sdk.SdkInitializer;

public class AppInitializer extends SdkInitializer {}
