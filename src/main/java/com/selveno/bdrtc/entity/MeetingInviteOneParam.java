/*
 * Request body for inviting one user to a meeting again; the two setters fill it before it is
 * sent.
 */
package com.selveno.bdrtc.entity;

/**
 * 重新邀请单人参数
 */
public class MeetingInviteOneParam {
    // 会议ID
    private String id;
    // 用户ID
    private String userId;

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
