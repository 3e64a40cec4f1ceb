package app.lookup;

public interface NameAndFlagCallback {
    /**
     * type is the label text. mark is true only when the number was found to be a bad number.
     */
    void deliverDisplay(String name,String type,boolean mark);

}
