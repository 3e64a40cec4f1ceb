package utils;

import sdk.SdkInitializer;

public class AppInitializer extends SdkInitializer {}
