package network;

/** The app's HTTP helper under the name some callers use (see com.quasavel.whocalledme.util.HttpClient). */
public class HttpClient extends com.quasavel.whocalledme.util.HttpClient {}
