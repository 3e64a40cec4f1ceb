package k4;

import com.quasavel.whocalledme.util.FontUtil;

public class FontManager extends FontUtil {}
