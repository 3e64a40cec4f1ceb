package com.quasavel.whocalledme.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A looked-up number as kept in the contacts search database: the number in its forms, the name,
 * type and spam details the server or offline data gave, and when it was searched. Column names
 * are the field names; isSearched is stored as "isSearched".
 */
@Table(name = "EZSearchContacts")
public class EZSearchContacts {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "old_tel_number")
    private String old_tel_number;

    @Column(name = "tel_number")
    private String tel_number;

    @Column(name = "format_tel_number")
    private String format_tel_number;

    @Column(name = "e164_tel_number")
    private String e164_tel_number;

    @Column(name = "name")
    private String name;

    @Column(name = "type")
    private String type;

    @Column(name = "type_label")
    private String type_label;

    @Column(name = "report_count")
    private String report_count;

    @Column(name = "belong_area")
    private String belong_area;

    @Column(name = "operator")
    private String operator;

    @Column(name = "address")
    private String address;

    @Column(name = "avatar")
    private String avatar;

    @Column(name = "website")
    private String website;

    @Column(name = "t_p")
    private String t_p;

    @Column(name = "cc")
    private String cc;

    @Column(name = "country")
    private String country;

    @Column(name = "comment_tags")
    private String comment_tags;

    @Column(name = "name_tags")
    private String name_tags;

    @Column(name = "type_tags")
    private String type_tags;

    @Column(name = "tag_main")
    private String tag_main;

    @Column(name = "tag_sub")
    private String tag_sub;

    @Column(name = "soft_comments")
    private String soft_comments;

    @Column(name = "faild_error_log")
    private int faild_error_log;

    @Column(name = "search_time")
    private long search_time;

    @Column(name = "date")
    private long date;

    @Column(name = "isSearched")
    private boolean isSearched;

    @Column(name = "is_can_search")
    private boolean is_can_search;

    @Column(name = "isSearched_buyu")
    private boolean isSearched_buyu;

    public String getOld_tel_number() {
        return old_tel_number;
    }

    public void setOld_tel_number(String old_tel_number) {
        this.old_tel_number = old_tel_number;
    }

    public String getTel_number() {
        return tel_number;
    }

    public void setTel_number(String tel_number) {
        this.tel_number = tel_number;
    }

    public String getFormat_tel_number() {
        return format_tel_number;
    }

    public void setFormat_tel_number(String format_tel_number) {
        this.format_tel_number = format_tel_number;
    }

    public String getE164_tel_number() {
        return e164_tel_number;
    }

    public void setE164_tel_number(String e164_tel_number) {
        this.e164_tel_number = e164_tel_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_label() {
        return type_label;
    }

    public void setType_label(String type_label) {
        this.type_label = type_label;
    }

    public String getReport_count() {
        return report_count;
    }

    public void setReport_count(String report_count) {
        this.report_count = report_count;
    }

    public String getBelong_area() {
        return belong_area;
    }

    public void setBelong_area(String belong_area) {
        this.belong_area = belong_area;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getT_p() {
        return t_p;
    }

    public void setT_p(String t_p) {
        this.t_p = t_p;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getComment_tags() {
        return comment_tags;
    }

    public void setComment_tags(String comment_tags) {
        this.comment_tags = comment_tags;
    }

    public String getName_tags() {
        return name_tags;
    }

    public void setName_tags(String name_tags) {
        this.name_tags = name_tags;
    }

    public String getType_tags() {
        return type_tags;
    }

    public void setType_tags(String type_tags) {
        this.type_tags = type_tags;
    }

    public String getTag_main() {
        return tag_main;
    }

    public void setTag_main(String tag_main) {
        this.tag_main = tag_main;
    }

    public String getTag_sub() {
        return tag_sub;
    }

    public void setTag_sub(String tag_sub) {
        this.tag_sub = tag_sub;
    }

    public String getSoft_comments() {
        return soft_comments;
    }

    public void setSoft_comments(String soft_comments) {
        this.soft_comments = soft_comments;
    }

    public int getFaild_error_log() {
        return faild_error_log;
    }

    public void setFaild_error_log(int faild_error_log) {
        this.faild_error_log = faild_error_log;
    }

    public long getSearch_time() {
        return search_time;
    }

    public void setSearch_time(long search_time) {
        this.search_time = search_time;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSearched() {
        return isSearched;
    }

    public void setSearched(boolean isSearched) {
        this.isSearched = isSearched;
    }

    public boolean isIs_can_search() {
        return is_can_search;
    }

    public void setIs_can_search(boolean is_can_search) {
        this.is_can_search = is_can_search;
    }

    public boolean isSearched_buyu() {
        return isSearched_buyu;
    }

    @Override
    public String toString() {
        return "EZSearchContacts{" +
                "id=" + id +
                ", old_tel_number='" + old_tel_number + '\'' +
                ", tel_number='" + tel_number + '\'' +
                ", format_tel_number='" + format_tel_number + '\'' +
                ", e164_tel_number='" + e164_tel_number + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", type_label='" + type_label + '\'' +
                ", report_count='" + report_count + '\'' +
                ", belong_area='" + belong_area + '\'' +
                ", operator='" + operator + '\'' +
                ", address='" + address + '\'' +
                ", avatar='" + avatar + '\'' +
                ", website='" + website + '\'' +
                ", t_p='" + t_p + '\'' +
                ", cc='" + cc + '\'' +
                ", country='" + country + '\'' +
                ", comment_tags='" + comment_tags + '\'' +
                ", name_tags='" + name_tags + '\'' +
                ", type_tags='" + type_tags + '\'' +
                ", tag_main='" + tag_main + '\'' +
                ", tag_sub='" + tag_sub + '\'' +
                ", soft_comments='" + soft_comments + '\'' +
                ", faild_error_log=" + faild_error_log +
                ", search_time=" + search_time +
                ", date=" + date +
                ", isSearched=" + isSearched +
                ", is_can_search=" + is_can_search +
                ", isSearched_buyu=" + isSearched_buyu +
                '}';
    }
}
