package com.selveno.bdelements.entity;

import java.util.List;

/**
 * A group of linked pictures; type is how many pictures share a row.
 */
public class PicGroup {

    private String type;
    private List<CommonItem> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CommonItem> getItems() {
        return items;
    }

    public void setItems(List<CommonItem> items) {
        this.items = items;
    }
}
