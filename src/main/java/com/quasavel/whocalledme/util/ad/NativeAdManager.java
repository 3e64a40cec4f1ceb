package com.quasavel.whocalledme.util.ad;

import ads.AdManager;

/** ads.AdManager under the name the back-ad screen uses. */
public class NativeAdManager extends AdManager {}
