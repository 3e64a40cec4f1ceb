package com.quasavel.whocalledme.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An area-code entry: ac holds the codes of one area as a comma-separated list with commas on both
 * ends (e.g. ",1,44,"), belong_area the area's name.
 */
@Table(name = "CountryAC")
public class CountryAC {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "ac")
    private String ac;

    @Column(name = "belong_area")
    private String belong_area;

    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getBelong_area() {
        return belong_area;
    }

    public void setBelong_area(String belong_area) {
        this.belong_area = belong_area;
    }
}
