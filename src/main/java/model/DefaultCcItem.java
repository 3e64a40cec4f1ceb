package model;

/** A country the user can choose as the default: its name, calling code, ISO code and locale. */
public class DefaultCcItem {
    private String name;
    private String callingCode;
    private String iso;
    private String locale;

    public DefaultCcItem(String name, String callingCode, String iso, String locale) {
        this.name = name;
        this.callingCode = callingCode;
        this.iso = iso;
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public String getCallingCode() {
        return callingCode;
    }

    /** The calling code, as the guide screen matches it. */
    public String getCode() {
        return callingCode;
    }

    public String getIso() {
        return iso;
    }

    /** The ISO country code, as the guide screen matches it against the detected country. */
    public String getIsoInfo() {
        return iso;
    }

    public String getLocale() {
        return locale;
    }
}
