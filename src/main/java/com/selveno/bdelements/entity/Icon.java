package com.selveno.bdelements.entity;

import java.util.List;

/**
 * An icon menu: its title, whether the title shows (1 shows it), how many lines and columns a
 * page of icons has, and the icons. With no line count set it has 2 lines of 5 columns and hides
 * its title; a line count of 0 means one scrolling line.
 */
public class Icon {

    private String title;
    private Integer showTitle = 0;
    private Integer lineCount = 2;
    private Integer columnCount = 5;
    private List<IconItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(int showTitle) {
        this.showTitle = showTitle;
    }

    public Integer getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public Integer getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public List<IconItem> getItems() {
        return items;
    }

    public void setItems(List<IconItem> items) {
        this.items = items;
    }
}
