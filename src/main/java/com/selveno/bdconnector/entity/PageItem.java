package com.selveno.bdconnector.entity;

import java.util.List;

/**
 * One page of a list.
 */
public class PageItem<T> {

    private List<T> records;
    private int total;

    public List<T> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }
}
