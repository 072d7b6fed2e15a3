package com.selveno.bdprofile.entity;

/**
 * A user's counts as their main page shows them: likes received, users followed, posts and fans,
 * and, seen from the signed-in user, whether they are followed (1) and how that follow came about
 * (followType: 2 someone you may know, 3 address book, other values a recommendation).
 */
public class CountItem {

    private Integer follow = 0;
    private int followType;
    private int like;
    private int followNum;
    private int pub;
    private int fans;

    public Integer getFollow() {
        return follow;
    }

    public int getFollowType() {
        return followType;
    }

    public int getLike() {
        return like;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getPub() {
        return pub;
    }

    public int getFans() {
        return fans;
    }
}
