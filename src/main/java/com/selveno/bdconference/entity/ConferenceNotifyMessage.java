/*
 * Payload of a conference push notification: the conference it points to, a title and text, and a
 * large-icon address. The photo field is read-only here; the other fields have setters.
 */
package com.selveno.bdconference.entity;

/**
 * 会议推送消息
 */
public class ConferenceNotifyMessage {
    // 会议ID
    private String id;
    private String title;
    private String content;
    // 通知大图标地址
    private String photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }
}
