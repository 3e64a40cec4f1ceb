package app.callerid;

/**
 * One number on the block list or in the block log: the number as stored, its display forms,
 * the name the user gave it, and where it came from (type/source, e.g. "myblock").
 */
public class BlockEntry {
    private long id;
    private String number;
    private String normalizedNumber;
    private String formatNumber;
    private String name;
    private String type;
    private String source;
    private long date;
    private boolean logEntry;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public String getFormattedNumber() {
        return formatNumber;
    }

    public void setFormatNumber(String formatNumber) {
        this.formatNumber = formatNumber;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /** True for an entry read from the block log rather than the block list. */
    public boolean isLogEntry() {
        return logEntry;
    }

    public void setLogEntry(boolean logEntry) {
        this.logEntry = logEntry;
    }

    @Override
    public String toString() {
        return "BlockEntry{number=" + number + ", name=" + name + ", type=" + type + ", source=" + source + "}";
    }
}
