/*
 * Write-only request body holding one meeting id and the list of user ids to invite again.
 */
package com.selveno.bdrtc.entity;

import java.util.List;

/**
 * 重新邀请多人参数
 */
public class MeetingMultiReInviteParam {
    // 会议ID
    private String id;
    // 重新邀请的用户
    private List<String> users;

    public void setId(String id) {
        this.id = id;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }
}
