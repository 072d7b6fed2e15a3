package com.selveno.bdintegral.entity;

/**
 * One user this user invited: their name and avatar, and when they accepted the invitation
 * (epoch milliseconds).
 */
public class InvitedToRecord {

    private String name;
    private String photo;
    private Long createTime;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
