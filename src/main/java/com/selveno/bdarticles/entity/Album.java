package com.selveno.bdarticles.entity;

/**
 * A video album: name, introduction, cover picture and the number of videos in it.
 */
public class Album {

    private int id;
    private String name;
    private String intro;
    private String pic;
    private int videoCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getPic() {
        return pic;
    }

    public int getVideoCount() {
        return videoCount;
    }
}
