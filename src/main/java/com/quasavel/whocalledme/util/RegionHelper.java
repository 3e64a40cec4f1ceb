package com.quasavel.whocalledme.util;

/** ConfigManager under the name the caller-ID window uses. */
public class RegionHelper extends ConfigManager {

    private RegionHelper() {
        super(null);
    }
}
