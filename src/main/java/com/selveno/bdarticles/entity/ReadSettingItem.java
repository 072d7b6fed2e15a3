package com.selveno.bdarticles.entity;

/**
 * Which read counts the app shows: on articles (myreads), on videos (videoRead) and the video
 * length (videoTime); 1 means shown.
 */
public class ReadSettingItem {

    private int myreads;
    private int videoRead;
    private int videoTime;

    public int getMyreads() {
        return myreads;
    }

    public int getVideoRead() {
        return videoRead;
    }

    public int getVideoTime() {
        return videoTime;
    }
}
