/*
 * Write-only bean for an outgoing chat message: each of its six fields has a setter and none has a
 * getter here.
 */
package com.selveno.bdlive.entity;

/**
 * Body of a chat message sent to a live room.
 */
public class LiveMessageParam {

    private String activityId;
    private String activityName;
    /**
     * allowMsg, type and msgType are plain ints with no range checked here, and stay 0 until set.
     */
    private int allowMsg;
    private String content;
    private int type;
    private int msgType;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAllowMsg(int allowMsg) {
        this.allowMsg = allowMsg;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
