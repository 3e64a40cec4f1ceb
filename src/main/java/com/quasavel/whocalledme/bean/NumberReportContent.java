package com.quasavel.whocalledme.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * When a number was last reported by the user (reported_time in ms since the epoch).
 */
@Table(name = "NumberReportContent")
public class NumberReportContent {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "number")
    private String number;

    @Column(name = "is_reported")
    private boolean is_reported;

    @Column(name = "reported_time")
    private long reported_time;

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean is_reported() {
        return is_reported;
    }

    public void setIs_reported(boolean is_reported) {
        this.is_reported = is_reported;
    }

    public long getReported_time() {
        return reported_time;
    }

    public void setReported_time(long reported_time) {
        this.reported_time = reported_time;
    }
}
