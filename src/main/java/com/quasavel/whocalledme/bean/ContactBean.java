package com.quasavel.whocalledme.bean;

import com.activity.SortToken;

/** app.callerid.ContactBean as the contact picker fills it, with its sort key and letters. */
public class ContactBean extends app.callerid.ContactBean {
    private String sortKey;
    private String sortLetters;
    private SortToken sortToken;
    private String head;

    public void setId(int id) {
        setContactId(id);
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setSortToken(SortToken sortToken) {
        this.sortToken = sortToken;
    }

    /** The contact's photo id. */
    public void setHead(String head) {
        this.head = head;
    }
}
