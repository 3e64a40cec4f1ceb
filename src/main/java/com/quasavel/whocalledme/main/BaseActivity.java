package com.quasavel.whocalledme.main;

/**
 * NormalBaseActivity under the name the search and favourite screens use.
 */
public class BaseActivity extends NormalBaseActivity {}
