package com.selveno.bdelements.entity;

/**
 * One row of a line menu: icon, title and the link it opens.
 */
public class LineMenu {

    private String icon;
    private String title;
    private String link;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
