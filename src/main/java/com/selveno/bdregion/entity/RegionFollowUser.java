package com.selveno.bdregion.entity;

/**
 * A user who follows a region, as listed among the region's fans.
 */
public class RegionFollowUser {

    private String id;
    private String name;
    private String photo;
    private String autograph;
    /**
     * 1 when the current user follows this user.
     */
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
