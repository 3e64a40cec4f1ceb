package com.quasavel.whocalledme.util;

/** LogE under the name the theme screens (activity/) use. */
public class Logger extends LogE {}
