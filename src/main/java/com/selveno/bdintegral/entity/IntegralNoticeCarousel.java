package com.selveno.bdintegral.entity;

/**
 * One slide of the points page's notices: its title and text, the picture a banner shows, and the
 * link it opens (empty when the notice is shown as text in a popup instead).
 */
public class IntegralNoticeCarousel {

    private String title;
    private String content;
    private String photo;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}
