package contactname;

public interface NameLookupCallback {
    /** The contact's name, or "" when no contact has the number. */
    void onSuccess(String name);

    /** The contacts could not be read. */
    void onFailure();
}
