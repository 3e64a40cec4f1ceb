/*
 * Carries two strings, a minimum maintenance version and an update path, through plain accessors;
 * nothing here parses or compares versions or checks that either is set.
 */
package com.quasavel.whocalledme.bean;

public class GameInfosVersionModel {
    private String minMaintenanceVersion;
    private String updatePath;

    public String getMinMaintenanceVersion() {
        return this.minMaintenanceVersion;
    }

    public String getUpdatePath() {
        return this.updatePath;
    }

    public void setMinMaintenanceVersion(String str) {
        this.minMaintenanceVersion = str;
    }

    public void setUpdatePath(String str) {
        this.updatePath = str;
    }
}
