package com.quasavel.whocalledme.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A number the user searched for, kept in the search history.
 */
@Table(name = "SearchHis")
public class SearchHis {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "number")
    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
