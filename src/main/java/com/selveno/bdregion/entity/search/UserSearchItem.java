package com.selveno.bdregion.entity.search;

/**
 * A user found by the circle search, with their fan count and whether the current user follows
 * them.
 */
public class UserSearchItem {

    private String id;
    private String name;
    private String photo;
    private long fansNum;
    /**
     * 1 when the current user follows this user.
     */
    private int follow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getFansNum() {
        return fansNum;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
