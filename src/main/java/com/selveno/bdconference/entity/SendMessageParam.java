/*
 * Request body for posting one chat message: the conference id and the text, both set through
 * setters.
 */
package com.selveno.bdconference.entity;

/**
 * 发送会议消息参数
 */
public class SendMessageParam {
    // 会议ID
    private String activityId;
    private String content;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
