package com.quasavel.whocalledme.bean;

/**
 * Header of one group in the scan result list: its title and how many calls it holds.
 */
public class GroupBean {
    private String groupName;
    private int groupCount;

    public GroupBean(String groupName, int groupCount) {
        this.groupName = groupName;
        this.groupCount = groupCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupCount() {
        return groupCount;
    }
}
