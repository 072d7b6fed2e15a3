package com.torrizo.app.entity;

/**
 * The body of a push, read from its JSON: title and text are shown in the notification, content
 * and photo are passed on to meeting invites; url is the page a tap opens, taken from the push's
 * extra part.
 */
public class Message {
    private String title;
    private String text;
    private String content;
    private String photo;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
