package com.selveno.bdregion.entity;

/**
 * A tab of the region circle page. The type decides the page shown under it (0 the tab page,
 * 3 the shop, 4 the extra page, -1 the follow page).
 */
public class Tab {

    private String id;
    private String name;
    private int type;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
