/*
 * One chat message of a conference. Content, createTime and type can be changed after loading; the
 * id, conference, sender and content type are read-only. The type field chooses how the row is
 * shown: a reconnect row, a system row, someone else's message or one's own.
 */
package com.selveno.bdconference.entity;

/**
 * 会议聊天消息
 */
public class CoversationItem {
    // 消息ID
    private String id;
    // 会议ID
    private String activityId;
    // 发送人
    private String userId;
    private String userName;
    private String userPhoto;
    // 消息内容，图片消息为图片地址
    private String content;
    // 内容类型 1 图片
    private Integer contentType;
    // 发送时间(毫秒)
    private Long createTime;
    // 显示类型 -1 重连 0 系统 1 他人 2 自己
    private int type;

    public String getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Boxed, so it is null when unset. Use equals or check for null before unboxing; the note
     * gives a meaning only to 1 (picture).
     */
    public Integer getContentType() {
        return contentType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    /**
     * An item whose type is never set reads 0, the system type, because the field is a primitive
     * int.
     */
    public void setType(int type) {
        this.type = type;
    }
}
