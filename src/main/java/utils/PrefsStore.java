package utils;

import com.quasavel.whocalledme.util.QuasaVelPrefs;

/** QuasaVelPrefs under the name the mvc/controller screens use. */
public class PrefsStore extends QuasaVelPrefs {}
