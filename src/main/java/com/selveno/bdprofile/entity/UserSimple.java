package com.selveno.bdprofile.entity;

/**
 * One row of a user's fans or follow list: the user's name, picture, signature, fan count and
 * whether the signed-in user follows them (1) or not (0).
 */
public class UserSimple {

    private String id;
    private String name;
    private String photo;
    private String autograph;
    private int fans;
    private int follow;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAutograph() {
        return autograph;
    }

    public int getFans() {
        return fans;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
