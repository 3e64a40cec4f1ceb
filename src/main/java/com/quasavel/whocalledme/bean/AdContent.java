/*
 * Plain data holder for an ad entry that pairs an integer id and a name with a selection flag.
 * Each field is read and written through its getter and setter, and toString prints all three
 * fields.
 */
package com.quasavel.whocalledme.bean;

public class AdContent {

    private int id;
    private boolean isSelected;
    private String adname;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter is named setSelected, matching the boolean getter isSelected(), while the field
     * it writes is isSelected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getAdname() {
        return adname;
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    @Override
    public String toString() {
        return "AdContent{" +
                "id=" + id +
                ", isSelected=" + isSelected +
                ", adname='" + adname + '\'' +
                '}';
    }
}
