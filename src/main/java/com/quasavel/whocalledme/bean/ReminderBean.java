package com.quasavel.whocalledme.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A call reminder: whom to call back and when. request_code is the code of its AlarmManager alarm.
 */
@Table(name = "ReminderBean")
public class ReminderBean {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "reminder_time")
    private long reminder_time;

    @Column(name = "number")
    private String number;

    @Column(name = "format_number")
    private String format_number;

    @Column(name = "request_code")
    private int request_code;

    @Column(name = "name")
    private String name;

    @Column(name = "contact_id")
    private int contact_id;

    public long getReminder_time() {
        return reminder_time;
    }

    public void setReminder_time(long reminder_time) {
        this.reminder_time = reminder_time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFormat_number() {
        return format_number;
    }

    public void setFormat_number(String format_number) {
        this.format_number = format_number;
    }

    public int getRequest_code() {
        return request_code;
    }

    public void setRequest_code(int request_code) {
        this.request_code = request_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }
}
