package com.selveno.xsd.entity;

/**
 * Body of the volunteer message list request: whose messages, which page and which type.
 */
public class MsgListItem {

    private String userId;
    private int pageNum;
    private int pageSize;
    private int type;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(int type) {
        this.type = type;
    }
}
