/*
 * Request body for a meeting invitation: the meeting id, title, invited user ids and the numJoin
 * flag, each filled through its setter.
 */
package com.selveno.bdrtc.entity;

import java.util.List;

/**
 * 会议邀请参数
 */
public class MeetingInviteParam {
    // 会议ID
    private String id;
    // 主题
    private String title;
    // 邀请的用户
    private List<String> users;
    // 不限人数 1 是 0 否
    private int numJoin;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    /**
     * Primitive, so it holds 0 unless set.
     */
    public void setNumJoin(int numJoin) {
        this.numJoin = numJoin;
    }
}
