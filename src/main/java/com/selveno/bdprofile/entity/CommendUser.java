package com.selveno.bdprofile.entity;

/**
 * A user recommended to follow: name, picture, the reason shown under the name (e.g. from the
 * address book, or someone the user may know) and whether the signed-in user follows them.
 */
public class CommendUser {

    private String id;
    private String name;
    private String photo;
    private String msg;
    private boolean followed;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
