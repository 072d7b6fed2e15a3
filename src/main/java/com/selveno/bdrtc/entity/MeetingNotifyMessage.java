/*
 * A plain mutable holder of seven string fields. Each getter and setter stores or returns its
 * value unchanged. Nothing is validated, so any field reads as null until its setter runs.
 */
package com.selveno.bdrtc.entity;

/**
 * A video meeting invitation received by push: the push's title, content and photo, the inviting
 * user (realName, userName, userPhoto) and the meeting to join.
 */
public class MeetingNotifyMessage {
    private String title;
    private String content;
    private String photo;
    private String realName;
    private String userName;
    private String userPhoto;
    /**
     * Stays null until setVideoMeetingId is called, and nothing in this class checks it before it
     * is read.
     */
    private String videoMeetingId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getVideoMeetingId() {
        return videoMeetingId;
    }

    public void setVideoMeetingId(String videoMeetingId) {
        this.videoMeetingId = videoMeetingId;
    }
}
