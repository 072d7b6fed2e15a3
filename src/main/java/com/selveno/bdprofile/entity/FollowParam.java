package com.selveno.bdprofile.entity;

/**
 * Body of a follow request: the user (or region) to follow or unfollow, and the follow type
 * (how the follow came about, or whether it is undone, as the caller sets it).
 */
public class FollowParam {

    private String userId;
    private int followType;

    public FollowParam() {
    }

    public FollowParam(String userId) {
        this.userId = userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }
}
