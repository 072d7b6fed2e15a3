package com.selveno.bdelements.entity;

import java.util.List;

/**
 * The pages (tabs) of a tab group together with init, the index of the tab to open first.
 */
public class PageWithInit {

    private List<Page> tabs;
    private int init;

    public List<Page> getTabs() {
        return tabs;
    }

    public int getInit() {
        return init;
    }
}
