/*
 * A conference sign-in as the server returns it: read-only, and Serializable so it can sit inside
 * ConferenceItem. Its close time follows from createTime (ms) and endTime (minutes). For example,
 * createTime 1000 and endTime 5 give 1000 + 5 × 60000 = 301000 ms.
 */
package com.selveno.bdconference.entity;

import java.io.Serializable;

/**
 * 会议签到
 */
public class SignItem implements Serializable {
    // 会议ID
    private String activityId;
    // 发起签到的用户ID
    private String userId;
    // 发起签到的用户名称
    private String userName;
    // 签到开始时间(毫秒)
    private Long createTime;
    // 签到时长(分钟)
    private Integer endTime;
    // 签到状态 0 进行中
    private Integer status;
    // 当前用户签到记录 0 未签到
    private Integer recordType;

    public String getActivityId() {
        return activityId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * Boxed and may be null, so check it before using it in any time arithmetic.
     */
    public Integer getEndTime() {
        return endTime;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getRecordType() {
        return recordType;
    }
}
