package com.selveno.bdelements.entity;

/**
 * One entry of a subject (special topic) menu: title, subtitle, tags (comma separated) and the
 * link it opens.
 */
public class SubjectMenu {

    private String title;
    private String subtitle;
    private String tags;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
