package com.selveno.bdarticles.entity;

/**
 * Request body for a channel's timeline: one page of days, each day with its first artSize
 * articles.
 */
public class TimeLimeParam {

    private int channel;
    private int page;
    private int size;
    private int artSize;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setArtSize(int artSize) {
        this.artSize = artSize;
    }
}
