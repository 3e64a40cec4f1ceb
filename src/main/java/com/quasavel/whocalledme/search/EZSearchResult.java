package com.quasavel.whocalledme.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One number's lookup result as the screens show it: the lookup server's answer (sea.php) merged
 * with what the phone knows (contact, call time, missed or not).
 */
public class EZSearchResult implements Parcelable {

	private String number;
	private String name;
	private String location;
	private String belong_area;
	private String address;
	private String operator;
	private String type;
	private String type_label;
	private String tel_number;
	private String old_tel_number;
	private String format_tel_number;
	private String t_p;
	private String icon;
	private String website;
	private String complaint_times;
	private String callTime;
	private String tag_main;
	private String tag_sub;
	private String soft_comments;
	private int faild_error_log;
	private int reportCount;
	private int missed;
	private boolean spam;
	private boolean marked;
	private boolean contact;
	private Date date;

	public EZSearchResult() {
	}

	/** Screens hand results on to the missed-call popups in intents. */
	protected EZSearchResult(Parcel in) {
		number = in.readString();
		name = in.readString();
		location = in.readString();
		belong_area = in.readString();
		address = in.readString();
		operator = in.readString();
		type = in.readString();
		type_label = in.readString();
		tel_number = in.readString();
		old_tel_number = in.readString();
		format_tel_number = in.readString();
		t_p = in.readString();
		icon = in.readString();
		website = in.readString();
		complaint_times = in.readString();
		callTime = in.readString();
		tag_main = in.readString();
		tag_sub = in.readString();
		soft_comments = in.readString();
		faild_error_log = in.readInt();
		reportCount = in.readInt();
		missed = in.readInt();
		spam = in.readInt() == 1;
		marked = in.readInt() == 1;
		contact = in.readInt() == 1;
		long time = in.readLong();
		date = time == -1 ? null : new Date(time);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(number);
		dest.writeString(name);
		dest.writeString(location);
		dest.writeString(belong_area);
		dest.writeString(address);
		dest.writeString(operator);
		dest.writeString(type);
		dest.writeString(type_label);
		dest.writeString(tel_number);
		dest.writeString(old_tel_number);
		dest.writeString(format_tel_number);
		dest.writeString(t_p);
		dest.writeString(icon);
		dest.writeString(website);
		dest.writeString(complaint_times);
		dest.writeString(callTime);
		dest.writeString(tag_main);
		dest.writeString(tag_sub);
		dest.writeString(soft_comments);
		dest.writeInt(faild_error_log);
		dest.writeInt(reportCount);
		dest.writeInt(missed);
		dest.writeInt(spam ? 1 : 0);
		dest.writeInt(marked ? 1 : 0);
		dest.writeInt(contact ? 1 : 0);
		dest.writeLong(date == null ? -1 : date.getTime());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<EZSearchResult> CREATOR = new Creator<EZSearchResult>() {
		@Override
		public EZSearchResult createFromParcel(Parcel in) {
			return new EZSearchResult(in);
		}

		@Override
		public EZSearchResult[] newArray(int size) {
			return new EZSearchResult[size];
		}
	};

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Where the number belongs (area or country), as the server names it. */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSubtitle() {
		return location;
	}

	public String getBelong_area() {
		return belong_area;
	}

	public void setBelong_area(String belong_area) {
		this.belong_area = belong_area;
	}

	public void setBelongArea(String belong_area) {
		this.belong_area = belong_area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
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

	public void setTypeLabel(String type_label) {
		this.type_label = type_label;
	}

	/** The label users reported the number under (spam, scam...). */
	public String getTag() {
		return type_label;
	}

	public String getInfo() {
		return type_label;
	}

	public String getTel_number() {
		return tel_number;
	}

	public void setTel_number(String tel_number) {
		this.tel_number = tel_number;
	}

	public void setTelNumber(String tel_number) {
		this.tel_number = tel_number;
	}

	public String getOld_tel_number() {
		return old_tel_number;
	}

	public void setOld_tel_number(String old_tel_number) {
		this.old_tel_number = old_tel_number;
	}

	public void setOldTelNumber(String old_tel_number) {
		this.old_tel_number = old_tel_number;
	}

	public String getFormat_tel_number() {
		return format_tel_number;
	}

	public void setFormat_tel_number(String format_tel_number) {
		this.format_tel_number = format_tel_number;
	}

	public void setFormatTelNumber(String format_tel_number) {
		this.format_tel_number = format_tel_number;
	}

	public String getFormattedNumber() {
		return format_tel_number;
	}

	/** The formatted number stands in for a missing name. */
	public String getAltName() {
		return format_tel_number;
	}

	public String getT_p() {
		return t_p;
	}

	public void setT_p(String t_p) {
		this.t_p = t_p;
	}

	public void setTp(String t_p) {
		this.t_p = t_p;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setAvatar(String icon) {
		this.icon = icon;
	}

	public String getPhotoUrl() {
		return icon;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getComplaint_times() {
		return complaint_times;
	}

	public void setComplaint_times(String complaint_times) {
		this.complaint_times = complaint_times;
	}

	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public void setTagMain(String tag_main) {
		this.tag_main = tag_main;
	}

	public void setTagSub(String tag_sub) {
		this.tag_sub = tag_sub;
	}

	public void setSoftComments(String soft_comments) {
		this.soft_comments = soft_comments;
	}

	public void setFailedErrorLog(int faild_error_log) {
		this.faild_error_log = faild_error_log;
	}

	public int getReportCount() {
		return reportCount;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}

	/** 0 while the user has not reported the number. */
	public int getReportFlag() {
		return marked ? 1 : 0;
	}

	public boolean isReportable() {
		return !marked && !contact;
	}

	public void setMissed(int missed) {
		this.missed = missed;
	}

	public boolean isSpam() {
		return spam;
	}

	public void setIsSpam(boolean spam) {
		this.spam = spam;
	}

	public void setSpam(boolean spam) {
		this.spam = spam;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public boolean isContact() {
		return contact;
	}

	public void setContact(boolean contact) {
		this.contact = contact;
	}

	/** Numbers the server knows as a business; the server's answers name none. */
	public boolean isBusiness() {
		return false;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
