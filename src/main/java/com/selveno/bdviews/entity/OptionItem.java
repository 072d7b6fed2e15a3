package com.selveno.bdviews.entity;

/**
 * One choice of a bottom picture dialog: the id reported when it is tapped, its title, a short
 * description under the title, and its icon resource.
 */
public class OptionItem {

    private int id;
    private String title;
    private String description;
    private int icon;

    public OptionItem(int id, String title, String description, int icon) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }
}
