package com.selveno.bdelements.entity;

/**
 * One card of a scrolling card list: cover picture, title, subtitle, date and the link it opens.
 * Cards sort by position.
 */
public class ScrollCardItem implements Comparable<ScrollCardItem> {

    private String cover;
    private String title;
    private String subtitle;
    private String date;
    private String link;
    private int position;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int compareTo(ScrollCardItem other) {
        return Integer.compare(position, other.position);
    }
}
