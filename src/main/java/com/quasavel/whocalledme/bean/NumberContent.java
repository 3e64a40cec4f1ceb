/*
 * Plain data holder for a phone number entry that pairs an integer id and the number string with a
 * flag recording whether the number has been reported. toString prints all three fields.
 */
package com.quasavel.whocalledme.bean;

public class NumberContent {

    private int id;

    private String number;

    private boolean is_reported;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The boolean getter name is formed by putting "is" in front of the field name is_reported,
     * which gives the doubled prefix.
     */
    public boolean isIs_reported() {
        return is_reported;
    }

    public void setIs_reported(boolean is_reported) {
        this.is_reported = is_reported;
    }

    @Override
    public String toString() {
        return "NumberContent{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", is_reported=" + is_reported +
                '}';
    }
}
