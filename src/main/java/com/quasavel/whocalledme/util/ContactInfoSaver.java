package com.quasavel.whocalledme.util;

/** SearchResultSaver under the name the incoming-call theme screen uses. */
public class ContactInfoSaver extends SearchResultSaver {}
