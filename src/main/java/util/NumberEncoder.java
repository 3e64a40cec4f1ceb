package util;

import com.quasavel.whocalledme.util.Codec;

/** The lookup server's encoding under the name some callers use (see Codec). */
public class NumberEncoder extends Codec {}
