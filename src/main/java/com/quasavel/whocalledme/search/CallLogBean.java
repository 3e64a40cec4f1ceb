package com.quasavel.whocalledme.search;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One row of the call log, together with what is known about its number: the device contact
 * (name, ids, photo) and the stored or fresh lookup result (search name, labels, area, operator).
 * Screens hand it on to each other as a Parcelable. Several members are the same value under the
 * names different screens use for it (getSearchName and getSearch_name, setType and setCallType,
 * setCallKey and setGroupKey...). Unset strings read as null, numbers as 0, flags as false.
 */
public class CallLogBean implements Parcelable {
    private int id;
    private String number;
    private String name;
    private boolean hasName;
    private boolean contact;
    private int contactId;
    private int rawContactId;
    private String photoId;
    private boolean existPhoto;
    private Uri lookupUri;
    private String starred;
    private String numberLabel;
    private String numberType;
    private String numbers;
    private String description;
    private String subtitle;
    private int type;
    private Date date;
    private String duration;
    private String simSlot;
    private String formatTelNumber;
    private String oldTelNumber;
    private String telNumber;
    private String searchName;
    private String typeLabel;
    private String searchType;
    private String reportCount;
    private String belongArea;
    private String address;
    private String operator;
    private String avatar;
    private String tp;
    private String website;
    private int faildErrorLog;
    private long searchTime;
    private boolean canSearch;
    private boolean searched;
    private boolean searching;
    private boolean checked;

    /** Key of the number the calls are grouped and counted by. */
    public String numberKey;
    /** The number with formatting removed. */
    public String normalizedNumber;
    /** Day text of the call (today, yesterday or the date). */
    public String dateText;
    /** Time text of the call. */
    public String callTime;
    /** Time text of the call in a friendly form. */
    public String formatFriendly;
    /** Key the contact list sorts and indexes by. */
    public String sortKey;
    /** The number is hidden or can't be looked up. */
    public boolean isUnkonwnNumber;

    public CallLogBean() {
    }

    protected CallLogBean(Parcel in) {
        id = in.readInt();
        number = in.readString();
        name = in.readString();
        hasName = in.readByte() != 0;
        contact = in.readByte() != 0;
        contactId = in.readInt();
        rawContactId = in.readInt();
        photoId = in.readString();
        existPhoto = in.readByte() != 0;
        lookupUri = in.readParcelable(Uri.class.getClassLoader());
        starred = in.readString();
        numberLabel = in.readString();
        numberType = in.readString();
        numbers = in.readString();
        description = in.readString();
        subtitle = in.readString();
        type = in.readInt();
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        duration = in.readString();
        simSlot = in.readString();
        formatTelNumber = in.readString();
        oldTelNumber = in.readString();
        telNumber = in.readString();
        searchName = in.readString();
        typeLabel = in.readString();
        searchType = in.readString();
        reportCount = in.readString();
        belongArea = in.readString();
        address = in.readString();
        operator = in.readString();
        avatar = in.readString();
        tp = in.readString();
        website = in.readString();
        faildErrorLog = in.readInt();
        searchTime = in.readLong();
        canSearch = in.readByte() != 0;
        searched = in.readByte() != 0;
        searching = in.readByte() != 0;
        checked = in.readByte() != 0;
        numberKey = in.readString();
        normalizedNumber = in.readString();
        dateText = in.readString();
        callTime = in.readString();
        formatFriendly = in.readString();
        sortKey = in.readString();
        isUnkonwnNumber = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeByte((byte) (hasName ? 1 : 0));
        dest.writeByte((byte) (contact ? 1 : 0));
        dest.writeInt(contactId);
        dest.writeInt(rawContactId);
        dest.writeString(photoId);
        dest.writeByte((byte) (existPhoto ? 1 : 0));
        dest.writeParcelable(lookupUri, flags);
        dest.writeString(starred);
        dest.writeString(numberLabel);
        dest.writeString(numberType);
        dest.writeString(numbers);
        dest.writeString(description);
        dest.writeString(subtitle);
        dest.writeInt(type);
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(duration);
        dest.writeString(simSlot);
        dest.writeString(formatTelNumber);
        dest.writeString(oldTelNumber);
        dest.writeString(telNumber);
        dest.writeString(searchName);
        dest.writeString(typeLabel);
        dest.writeString(searchType);
        dest.writeString(reportCount);
        dest.writeString(belongArea);
        dest.writeString(address);
        dest.writeString(operator);
        dest.writeString(avatar);
        dest.writeString(tp);
        dest.writeString(website);
        dest.writeInt(faildErrorLog);
        dest.writeLong(searchTime);
        dest.writeByte((byte) (canSearch ? 1 : 0));
        dest.writeByte((byte) (searched ? 1 : 0));
        dest.writeByte((byte) (searching ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(numberKey);
        dest.writeString(normalizedNumber);
        dest.writeString(dateText);
        dest.writeString(callTime);
        dest.writeString(formatFriendly);
        dest.writeString(sortKey);
        dest.writeByte((byte) (isUnkonwnNumber ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallLogBean> CREATOR = new Creator<CallLogBean>() {
        @Override
        public CallLogBean createFromParcel(Parcel in) {
            return new CallLogBean(in);
        }

        @Override
        public CallLogBean[] newArray(int size) {
            return new CallLogBean[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    // The grouping key: the call-log query calls it the call key, the loader the group key.
    public void setCallKey(String key) {
        this.numberKey = key;
    }

    public void setGroupKey(String key) {
        this.numberKey = key;
    }

    public String getTempId() {
        return numberKey;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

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

    public void setContactName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    public void setHasName(boolean hasName) {
        this.hasName = hasName;
    }

    public void setHasContactName(boolean hasName) {
        this.hasName = hasName;
    }

    public boolean isContact() {
        return contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getRawContactId() {
        return rawContactId;
    }

    public int getRaw_contact_id() {
        return rawContactId;
    }

    public void setRaw_contact_id(int rawContactId) {
        this.rawContactId = rawContactId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhoto_id() {
        return photoId;
    }

    public void setPhoto_id(String photoId) {
        this.photoId = photoId;
    }

    public boolean isExistPhoto() {
        return existPhoto;
    }

    public void setLookupUri(Uri lookupUri) {
        this.lookupUri = lookupUri;
    }

    public String getStarred() {
        return starred;
    }

    public void setStarred(String starred) {
        this.starred = starred;
    }

    // The label of the number's type on the device (Mobile, Home, a custom label).
    public void setNumberLabel(String label) {
        this.numberLabel = label;
    }

    public void setNumberTypeLabel(String label) {
        this.numberLabel = label;
    }

    // The name of the number's type the lookup gave (mobile, fixed line...).
    public String getNumberType() {
        return numberType;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }

    public void setTypeName(String numberType) {
        this.numberType = numberType;
    }

    // A contact's numbers joined by ':'; a call-log row holds just its own number.
    public String getNumbers() {
        return numbers != null ? numbers : number;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    // The call type of CallLog.Calls.TYPE: 1 incoming, 2 outgoing, 3 missed...
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCallType() {
        return type;
    }

    public void setCallType(int type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setCallDate(Date date) {
        this.date = date;
    }

    public void setRelativeDate(String text) {
        this.dateText = text;
    }

    public void setTime(String time) {
        this.callTime = time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    // The SIM slot the call went through, as text ("0", "1").
    public String getSlotId() {
        return simSlot;
    }

    public String getSimId() {
        return simSlot;
    }

    public void setSimSlot(String simSlot) {
        this.simSlot = simSlot;
    }

    public String getFormat_tel_number() {
        return formatTelNumber;
    }

    public void setFormat_tel_number(String formatTelNumber) {
        this.formatTelNumber = formatTelNumber;
    }

    public void setFormatTelNumber(String formatTelNumber) {
        this.formatTelNumber = formatTelNumber;
    }

    public void setFormatNumber(String formatTelNumber) {
        this.formatTelNumber = formatTelNumber;
    }

    public void setFormattedNumber(String formatTelNumber) {
        this.formatTelNumber = formatTelNumber;
    }

    public String getOld_tel_number() {
        return oldTelNumber;
    }

    public void setOld_tel_number(String oldTelNumber) {
        this.oldTelNumber = oldTelNumber;
    }

    public void setOldTelNumber(String oldTelNumber) {
        this.oldTelNumber = oldTelNumber;
    }

    public void setTel_number(String telNumber) {
        this.telNumber = telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getSearch_name() {
        return searchName;
    }

    public void setSearch_name(String searchName) {
        this.searchName = searchName;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
    }

    public String getType_label() {
        return typeLabel;
    }

    public void setType_label(String typeLabel) {
        this.typeLabel = typeLabel;
    }

    public String getSearch_type() {
        return searchType;
    }

    public void setSearch_type(String searchType) {
        this.searchType = searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getReportCount() {
        return reportCount;
    }

    public void setReportCount(String reportCount) {
        this.reportCount = reportCount;
    }

    public String getReport_count() {
        return reportCount;
    }

    public void setReport_count(String reportCount) {
        this.reportCount = reportCount;
    }

    public String getBelong_area() {
        return belongArea;
    }

    public void setBelong_area(String belongArea) {
        this.belongArea = belongArea;
    }

    public void setBelongArea(String belongArea) {
        this.belongArea = belongArea;
    }

    public String getLocation() {
        return belongArea;
    }

    public void setLocation(String belongArea) {
        this.belongArea = belongArea;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCarrier() {
        return operator;
    }

    public String getOperatorName() {
        return operator;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setT_p(String tp) {
        this.tp = tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    // The spam category the server sends as t_p, as a number; 0 when there is none.
    public int getSpamType() {
        try {
            return tp == null || tp.isEmpty() ? 0 : Integer.parseInt(tp.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setFaildErrorLog(int faildErrorLog) {
        this.faildErrorLog = faildErrorLog;
    }

    public long getSearch_time() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public void setCanSearch(boolean canSearch) {
        this.canSearch = canSearch;
    }

    public boolean isSearched() {
        return searched;
    }

    public void setSearched(boolean searched) {
        this.searched = searched;
    }

    public void setLookedUp(boolean searched) {
        this.searched = searched;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    // Whether the row is ticked in a list that lets the user pick rows.
    public boolean isChecked() {
        return checked;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Boolean getSelect() {
        return checked;
    }

    public void setSelect(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean checked) {
        this.checked = checked;
    }
}
