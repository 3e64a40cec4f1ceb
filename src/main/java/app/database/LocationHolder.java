package app.database;

import com.quasavel.whocalledme.bean.ParserIpBean;

/**
 * Keeps the location found for the device's IP address, for requests that send country, state
 * and city. Empty until a location has been set.
 */
public class LocationHolder {
    private static final LocationHolder INSTANCE = new LocationHolder();
    private ParserIpBean parserIpBean;

    public static LocationHolder getInstance() {
        return INSTANCE;
    }

    public ParserIpBean getParserIpBean() {
        return parserIpBean;
    }

    public void setParserIpBean(ParserIpBean parserIpBean) {
        this.parserIpBean = parserIpBean;
    }
}
