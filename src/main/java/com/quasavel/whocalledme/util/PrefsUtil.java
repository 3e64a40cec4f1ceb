package com.quasavel.whocalledme.util;

public class PrefsUtil extends QuasaVelPrefs {}
