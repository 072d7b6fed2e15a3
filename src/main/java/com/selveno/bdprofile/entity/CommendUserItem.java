package com.selveno.bdprofile.entity;

/**
 * One account of a "recommended accounts" page element: name, picture, signature and whether the
 * signed-in user follows it (1) or not (0).
 */
public class CommendUserItem {

    private String id;
    private String name;
    private String photo;
    private String autograph;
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

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
