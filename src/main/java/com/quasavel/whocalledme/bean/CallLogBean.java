package com.quasavel.whocalledme.bean;

/** The call-log row bean under the package older screens import it from. */
public class CallLogBean extends com.quasavel.whocalledme.search.CallLogBean {}
