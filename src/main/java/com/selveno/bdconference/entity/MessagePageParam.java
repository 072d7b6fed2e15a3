/*
 * Request body for one page of a conference's chat messages: page number and size, sort order, and
 * a cutoff time. The cutoff is a formatted date string, while CoversationItem.createTime is in
 * milliseconds, so callers must convert it.
 */
package com.selveno.bdconference.entity;

/**
 * 会议消息分页参数
 */
public class MessagePageParam {
    // 会议ID
    private String activityId;
    private int pageNum;
    private int pageSize;
    // 排序 desc / asc
    private String orders;
    // 截止时间 yyyy-MM-dd HH:mm:ss
    private String endTimeString;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }
}
