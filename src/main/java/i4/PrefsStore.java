package i4;

import com.quasavel.whocalledme.util.QuasaVelPrefs;

public class PrefsStore extends QuasaVelPrefs {}
