package com.quasavel.whocalledme.bean;

/** The lookup result under the name one caller uses (see search.EZSearchResult). */
public class EZSearchResult extends com.quasavel.whocalledme.search.EZSearchResult {}
