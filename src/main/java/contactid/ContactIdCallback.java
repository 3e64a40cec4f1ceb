package contactid;

public interface ContactIdCallback {
    /** The id of the contact with the number, or 0 when there is none. */
    void onResult(long id);
}
