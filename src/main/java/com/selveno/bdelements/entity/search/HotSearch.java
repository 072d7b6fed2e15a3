package com.selveno.bdelements.entity.search;

/**
 * A hot search word.
 */
public class HotSearch {

    private String name;

    public String getName() {
        return name;
    }
}
