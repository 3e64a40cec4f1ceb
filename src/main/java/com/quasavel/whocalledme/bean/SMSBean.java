package com.quasavel.whocalledme.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SMS conversation (or one received SMS) as the SMS screens hand it on to each other as a
 * Parcelable: the thread and its last message, the sender's device contact, and what the lookup
 * server said about the sender (search name, tag, report count, avatar). Unset strings read as
 * null, numbers as 0, flags as false.
 */
public class SMSBean implements Parcelable {
    private String thread_id;
    private String msg_count;
    private String msg_snippet;
    private String address;
    private String name;
    private long date;
    private String read;
    private String show_time;
    private boolean is_contacts;
    private int raw_contact_id;
    private boolean existPhoto;
    private boolean searched;
    private String search_name;
    private String type_label;
    private String type_label_show;
    private String report_count;
    private String avatar;

    public SMSBean() {
    }

    /** A conversation as the provider lists it: thread id, message count and last message. */
    public SMSBean(String thread_id, String msg_count, String msg_snippet) {
        this.thread_id = thread_id;
        this.msg_count = msg_count;
        this.msg_snippet = msg_snippet;
    }

    public String getThread_id() {
        return thread_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public String getMsg_count() {
        return msg_count;
    }

    public String getMsg_snippet() {
        return msg_snippet;
    }

    public void setMsg_snippet(String msg_snippet) {
        this.msg_snippet = msg_snippet;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public boolean isIs_contacts() {
        return is_contacts;
    }

    public void setIs_contacts(boolean is_contacts) {
        this.is_contacts = is_contacts;
    }

    public int getRaw_contact_id() {
        return raw_contact_id;
    }

    public void setRaw_contact_id(int raw_contact_id) {
        this.raw_contact_id = raw_contact_id;
    }

    public boolean isExistPhoto() {
        return existPhoto;
    }

    public void setExistPhoto(boolean existPhoto) {
        this.existPhoto = existPhoto;
    }

    public void setSearched(boolean searched) {
        this.searched = searched;
    }

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }

    public String getType_label() {
        return type_label;
    }

    /** Sets the server's tag and its shown form, the tag in the language the app shows. */
    public void setType_label(String type_label) {
        this.type_label = type_label;
        this.type_label_show = com.quasavel.whocalledme.util.Utils.getLabel(
                com.quasavel.whocalledme.main.EZCallApplication.getContext(), type_label);
    }

    public String getType_label_show() {
        return type_label_show;
    }

    public void setType_label_show(String type_label_show) {
        this.type_label_show = type_label_show;
    }

    public void setReport_count(String report_count) {
        this.report_count = report_count;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    protected SMSBean(Parcel in) {
        thread_id = in.readString();
        msg_count = in.readString();
        msg_snippet = in.readString();
        address = in.readString();
        name = in.readString();
        date = in.readLong();
        read = in.readString();
        show_time = in.readString();
        is_contacts = in.readByte() != 0;
        raw_contact_id = in.readInt();
        existPhoto = in.readByte() != 0;
        searched = in.readByte() != 0;
        search_name = in.readString();
        type_label = in.readString();
        type_label_show = in.readString();
        report_count = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thread_id);
        dest.writeString(msg_count);
        dest.writeString(msg_snippet);
        dest.writeString(address);
        dest.writeString(name);
        dest.writeLong(date);
        dest.writeString(read);
        dest.writeString(show_time);
        dest.writeByte((byte) (is_contacts ? 1 : 0));
        dest.writeInt(raw_contact_id);
        dest.writeByte((byte) (existPhoto ? 1 : 0));
        dest.writeByte((byte) (searched ? 1 : 0));
        dest.writeString(search_name);
        dest.writeString(type_label);
        dest.writeString(type_label_show);
        dest.writeString(report_count);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SMSBean> CREATOR = new Creator<SMSBean>() {
        @Override
        public SMSBean createFromParcel(Parcel in) {
            return new SMSBean(in);
        }

        @Override
        public SMSBean[] newArray(int size) {
            return new SMSBean[size];
        }
    };
}
