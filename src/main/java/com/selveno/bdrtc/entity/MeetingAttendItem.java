/*
 * Read-only holder for the attendance answer, with only getters. Every field has a same-named
 * counterpart in MeetingItem, whose copy constructor takes them all over. Boxed fields can be null
 * when no value was set, and they are copied on as null.
 */
package com.selveno.bdrtc.entity;

/**
 * The server's answer to an attendance request (join or leave): the meeting joined and, in msg,
 * the RTC auth data for joining its channel.
 */
public class MeetingAttendItem {
    private String id;
    private String title;
    private String userId;
    private String num;
    private String msg;
    private Long startTime;
    private Long endTime;
    private Integer status;
    private Integer userNum;
    /**
     * Primitive, unlike the other numbers here, so a missing value reads 0 rather than null.
     */
    private int numJoin;
    private Integer muteType;
    private Integer allMuteType;
    private Integer adminMuteType;
    private String nowLookUserId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getNum() {
        return num;
    }

    public String getMsg() {
        return msg;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getUserNum() {
        return userNum;
    }

    public int getNumJoin() {
        return numJoin;
    }

    public Integer getMuteType() {
        return muteType;
    }

    public Integer getAllMuteType() {
        return allMuteType;
    }

    public Integer getAdminMuteType() {
        return adminMuteType;
    }

    public String getNowLookUserId() {
        return nowLookUserId;
    }
}
