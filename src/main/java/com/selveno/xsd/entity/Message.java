package com.selveno.xsd.entity;

/**
 * One volunteer message in the message list, as the server returns it: its id (which changeType
 * marks read), type, title, text, time and status (0 unread, 1 read).
 */
public class Message {

    private String id;
    private int type;
    private String title;
    private String content;
    private String createTime;
    private int status;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }
}
