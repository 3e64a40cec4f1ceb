package com.quasavel.whocalledme.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's HTTP helper for the lookup server's requests.
 * post(url, params, charset) sends a form POST and returns the body as the server sent it (the
 * caller decodes it); post(url, params) and request(url, params) (a GET with the params in the
 * query string) return the body already decoded (Codec). A failed request returns "".
 *
 * The lookup server's hosts (*.example) are reached through the system property
 * "whocalledme.server" when it is set (e.g. http://127.0.0.1:8080): it takes the place of the
 * URL's scheme and host. Unset, the URLs stay as written.
 */
public class HttpClient {

	public static final String SERVER_PROPERTY = "whocalledme.server";

	private static final int TIMEOUT = 15 * 1000;

	/** The URL as it is requested: a *.example host is replaced by the configured server. */
	public static String rewrite(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || "".equals(server) || url == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		if (hostStart < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', hostStart + 3);
		String host = pathStart < 0 ? url.substring(hostStart + 3) : url.substring(hostStart + 3, pathStart);
		if (!host.endsWith(".example")) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + (pathStart < 0 ? "" : url.substring(pathStart));
	}

	public static String post(String url, Map params, String charset) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(rewrite(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = null;
			try {
				out = conn.getOutputStream();
				out.write(formEncode(params, charset).getBytes(charset));
				out.close();
			} catch (Exception e) {
				if (out != null) {
					try {
						out.close();
					} catch (Exception ignored) {
					}
				}
				conn.disconnect();
				throw e;
			}
			return readBody(conn, charset);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String post(String url, Map params) {
		return Codec.decode(post(url, params, "utf-8"));
	}

	public static String request(String url, Map params) {
		try {
			String query = formEncode(params, "utf-8");
			String full = rewrite(url);
			if (!"".equals(query)) {
				full = full + (full.indexOf('?') < 0 ? "?" : "&") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			return Codec.decode(readBody(conn, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	static String formEncode(Map params, String charset) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Object o : params.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), charset));
				sb.append('=');
				sb.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), charset));
			}
		}
		return sb.toString();
	}

	public static String readBody(HttpURLConnection conn, String charset) throws Exception {
		try {
			if (conn.getResponseCode() != 200) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString(charset);
		} finally {
			conn.disconnect();
		}
	}
}
