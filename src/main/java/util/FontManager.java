package util;

import com.quasavel.whocalledme.util.FontUtil;

public class FontManager extends FontUtil {}
