package app.callerid;

/**
 * A phone contact as read from the contacts provider for the "add from contacts" list.
 */
public class ContactBean {
    private int contactId;
    private String name;
    private String number;
    private String photoId;

    public int getId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
