package com.quasavel.whocalledme.bean;

import model.DefaultCcItem;

/**
 * One country the user can pick: its name, calling code and ISO code (model.DefaultCcItem under
 * the names the older screens read).
 */
public class EZCountryCode extends DefaultCcItem {

    public EZCountryCode(String countryName, String countryCode, String isoCode, String locale) {
        super(countryName, countryCode, isoCode, locale);
    }

    public String getCountry_name() {
        return getName();
    }

    public String getCountry_code() {
        return getCallingCode();
    }

    public String getIso_code() {
        return getIso();
    }
}
