package com.selveno.bdarticles.entity;

/**
 * Request body for an article search by title, from offset start.
 */
public class SearchParam {

    private String title;
    private int start;
    private int size;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
