package com.quasavel.whocalledme.bean;

/** A contact picked for a call-screen theme, with the theme (homeInfo) shown when it calls. */
public class PersonaliseContact {
    private int id;
    private String name;
    private String number;
    private String sortLetters;
    private HomeInfo homeInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public HomeInfo getHomeInfo() {
        return homeInfo;
    }

    public void setHomeInfo(HomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    /** The file of the contact's theme; null without one. */
    public String getPath() {
        return homeInfo == null ? null : homeInfo.getPath();
    }
}
