package network;

import com.quasavel.whocalledme.util.NetworkUtil;

public class ConnectivityHelper extends NetworkUtil {}
