package com.selveno.bdelements.entity;

/**
 * One icon of an icon menu: title, icon picture and link. Items sort by position.
 */
public class IconItem implements Comparable<IconItem> {

    private String title;
    private String icon;
    private String link;
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(IconItem other) {
        return Integer.compare(position, other.position);
    }
}
