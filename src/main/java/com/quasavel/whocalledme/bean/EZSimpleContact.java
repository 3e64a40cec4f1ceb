/*
 * Holds one contact's name, number, type, numeric id, image number and photo id as a plain value
 * object whose setters store values unchecked, so unset fields stay null or zero.
 */
package com.quasavel.whocalledme.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization; every field is a
 * String or an int, so all six are written out.
 */
public class EZSimpleContact implements Serializable {
    private String name;
    private String number;
    private String type;
    private int id;
    private int imageNo;
    private String photo_id;

    public int getId() {
        return this.id;
    }

    public int getImageNo() {
        return this.imageNo;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public String getPhoto_id() {
        return this.photo_id;
    }

    public String getType() {
        return this.type;
    }

    public void setId(int i) {
        this.id = i;
    }

    public void setImageNo(int i) {
        this.imageNo = i;
    }

    public void setName(String s) {
        this.name = s;
    }

    public void setNumber(String s) {
        this.number = s;
    }

    public void setPhoto_id(String s) {
        this.photo_id = s;
    }

    public void setType(String s) {
        this.type = s;
    }
}
