package com.quasavel.whocalledme.util;

/** LogE under the name the popups and permission screens use. */
public class DebugLog extends LogE {}
