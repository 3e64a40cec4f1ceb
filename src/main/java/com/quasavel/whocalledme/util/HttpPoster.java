package com.quasavel.whocalledme.util;

/** The app's HTTP helper under the name some callers use (see HttpClient). */
public class HttpPoster extends HttpClient {}
