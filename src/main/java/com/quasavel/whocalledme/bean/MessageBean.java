package com.quasavel.whocalledme.bean;

/**
 * One message of an SMS thread as the thread view shows it: the sender's address, the date as
 * shown, the text, and its type (1 received; anything else, 0 by default, is shown as sent).
 */
public class MessageBean {
    private String name;
    private String date;
    private String text;
    private int type;

    public MessageBean(String name, String date, String text) {
        this.name = name;
        this.date = date;
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
