package com.selveno.bdarticles.entity;

/**
 * A channel (column) of articles. type tells what the channel holds and so which list shows it;
 * when showCount is 1 the channel's read count is shown with its icon.
 */
public class Channel {

    private int id;
    private String name;
    private String icon;
    private int type;
    private int showCount;
    private long count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShowCount() {
        return showCount;
    }

    public long getCount() {
        return count;
    }
}
