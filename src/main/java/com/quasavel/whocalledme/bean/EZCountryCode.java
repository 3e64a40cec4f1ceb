package com.quasavel.whocalledme.bean;

/**
 * One country the user can pick: its name, calling code and ISO code.
 */
public class EZCountryCode {
    private String country_name;
    private String country_code;
    private String iso_code;
    private String locale;

    public EZCountryCode(String countryName, String countryCode, String isoCode, String locale) {
        this.country_name = countryName;
        this.country_code = countryCode;
        this.iso_code = isoCode;
        this.locale = locale;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getIso_code() {
        return iso_code;
    }

    public String getLocale() {
        return locale;
    }
}
