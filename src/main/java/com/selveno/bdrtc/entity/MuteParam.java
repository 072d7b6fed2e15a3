/*
 * Request body for a mute change: meetingId and status can only be written, while userId and
 * muteType can also be read back.
 */
package com.selveno.bdrtc.entity;

/**
 * 会议禁言参数
 */
public class MuteParam {
    // 会议ID
    private String meetingId;
    // 用户ID，全员禁言时为空
    private String userId;
    // 禁言类型
    private int muteType;
    /**
     * No meaning is attached to its values here, and it stays 0 until set.
     */
    private int status;

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMuteType() {
        return muteType;
    }

    public void setMuteType(int muteType) {
        this.muteType = muteType;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
