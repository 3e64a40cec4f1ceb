package com.quasavel.whocalledme.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The lookup server's text encoding: request values (numbers, number lists, names) are sent
 * encoded, and the server's answers come back encoded. The encoding is Base64 over the UTF-8
 * bytes; the lookup server (com.quasavel.lookupserver) does the same on its side.
 */
public class Codec {

	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** An empty or missing answer decodes to "". */
	public static String decode(String text) {
		if (text == null || "".equals(text.trim())) {
			return "";
		}
		return new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
	}
}
