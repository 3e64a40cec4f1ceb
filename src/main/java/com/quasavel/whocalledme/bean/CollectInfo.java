package com.quasavel.whocalledme.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * What the user did with a number (blocked, commented, reported, uploaded a recording; each "1" or
 * "0"), kept in the "collectuserinfo" database until it is uploaded.
 */
@Table(name = "CollectInfo")
public class CollectInfo {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "number")
    private String number;

    @Column(name = "user_blocked")
    private String user_blocked;

    @Column(name = "user_commented")
    private String user_commented;

    @Column(name = "user_reported")
    private String user_reported;

    @Column(name = "user_upload_recording")
    private String user_upload_recording;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUser_blocked() {
        return user_blocked;
    }

    public void setUser_blocked(String user_blocked) {
        this.user_blocked = user_blocked;
    }

    public String getUser_commented() {
        return user_commented;
    }

    public void setUser_commented(String user_commented) {
        this.user_commented = user_commented;
    }

    public String getUser_reported() {
        return user_reported;
    }

    public void setUser_reported(String user_reported) {
        this.user_reported = user_reported;
    }

    public String getUser_upload_recording() {
        return user_upload_recording;
    }

    public void setUser_upload_recording(String user_upload_recording) {
        this.user_upload_recording = user_upload_recording;
    }
}
