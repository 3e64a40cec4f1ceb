package com.quasavel.whocalledme.util;

/** The lookup server's encoding under the name some callers use (see Codec). */
public class ResponseDecoder extends Codec {}
