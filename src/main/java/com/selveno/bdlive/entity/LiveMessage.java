package com.selveno.bdlive.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One chat or anchor message of a live room, as the message lists and the chat socket deliver it.
 */
public class LiveMessage {

    private String userId;
    private String userName;
    private String userPhoto;
    /**
     * 0 for male; any other value is shown as female.
     */
    private int sex;
    private String content;
    /**
     * 1 for a chat message.
     */
    private int type;
    /**
     * 1 once the message has passed review.
     */
    private int status;
    /**
     * Epoch milliseconds.
     */
    private Long createTime;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public int getSex() {
        return sex;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * createTime as local date and time, or an empty string when the message has none.
     */
    public String getCreateTimeString() {
        if (createTime == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(createTime));
    }
}
