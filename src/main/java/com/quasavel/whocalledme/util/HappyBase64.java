package com.quasavel.whocalledme.util;

/** The lookup server's encoding under the names the older callers use (see Codec). */
public class HappyBase64 {

	public static String happy_base64_encode(String text) {
		return Codec.encode(text);
	}

	public static String happy_base64_decode(String text) {
		return Codec.decode(text);
	}
}
