package k4;

import com.quasavel.whocalledme.util.LogE;

public class Logger extends LogE {}
