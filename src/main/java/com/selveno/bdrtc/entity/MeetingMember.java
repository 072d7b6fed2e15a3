/*
 * Holds a meeting member in a form that can be passed in a Parcel and sorted. The first group of
 * fields mirrors the member list; the second, from rtcId through waitTime, is call state the app
 * sets itself. Both groups are parcelled together. writeToParcel and the parcel constructor must
 * keep the same field order, with booleans as single bytes and nullable Integers going through
 * writeValue and readValue. compareTo puts lower orders first, and among equal orders a homeowner
 * of 1 comes before 0.
 */
package com.selveno.bdrtc.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member of a meeting as the member list returns it, plus the call state the app keeps on it
 * (rtc id, self flag, subscription and wait state). Members sort by orders (pinned members carry
 * -99), then the homeowner first.
 */
public class MeetingMember implements Parcelable, Comparable<MeetingMember> {
    public static final Creator<MeetingMember> CREATOR = new Creator<MeetingMember>() {
        @Override
        public MeetingMember createFromParcel(Parcel in) {
            return new MeetingMember(in);
        }

        @Override
        public MeetingMember[] newArray(int size) {
            return new MeetingMember[size];
        }
    };

    private String id;
    private String meetingId;
    private String userId;
    private String showName;
    private String photo;
    // 1-主持人 0-普通成员
    private Integer homeowner = 0;
    // 0-未接听 1-已连接 2-已离开
    private int status;
    // 0-未静音 1-静音
    private Integer muteType = 0;
    // 0-未被管理员静音 1-被管理员静音
    private Integer adminMuteType = 0;
    private int orders;
    private int lookType;
    private int waitAnswer;

    /**
     * Fields from here on start as null, false or 0 until set through their setters.
     */
    private String rtcId;
    private boolean self = false;
    private boolean reInvitable = false;
    private boolean scribing = false;
    private long scribeChangeTime;
    private boolean showing = false;
    private long waitTime;

    public MeetingMember() {
    }

    /**
     * Reads in exactly writeToParcel's order, so a field added to one must go to the same position
     * in the other.
     */
    protected MeetingMember(Parcel in) {
        id = in.readString();
        meetingId = in.readString();
        userId = in.readString();
        showName = in.readString();
        photo = in.readString();
        // readValue gives back null when null was written, which these Integer fields allow.
        homeowner = (Integer) in.readValue(Integer.class.getClassLoader());
        status = in.readInt();
        muteType = (Integer) in.readValue(Integer.class.getClassLoader());
        adminMuteType = (Integer) in.readValue(Integer.class.getClassLoader());
        // orders is an int, so a member never given one reads 0 and sorts after members with
        // negative orders such as -99.
        orders = in.readInt();
        lookType = in.readInt();
        waitAnswer = in.readInt();
        rtcId = in.readString();
        // Booleans travel as one byte, and any non-zero byte reads as true.
        self = in.readByte() != 0;
        reInvitable = in.readByte() != 0;
        scribing = in.readByte() != 0;
        scribeChangeTime = in.readLong();
        showing = in.readByte() != 0;
        waitTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(meetingId);
        dest.writeString(userId);
        dest.writeString(showName);
        dest.writeString(photo);
        // Uses writeValue, not writeInt, because writeInt on a null Integer would throw when
        // unboxing.
        dest.writeValue(homeowner);
        dest.writeInt(status);
        dest.writeValue(muteType);
        dest.writeValue(adminMuteType);
        dest.writeInt(orders);
        dest.writeInt(lookType);
        dest.writeInt(waitAnswer);
        dest.writeString(rtcId);
        // Writes 1 for true and 0 for false, matching the != 0 test on reading.
        dest.writeByte((byte) (self ? 1 : 0));
        dest.writeByte((byte) (reInvitable ? 1 : 0));
        dest.writeByte((byte) (scribing ? 1 : 0));
        dest.writeLong(scribeChangeTime);
        dest.writeByte((byte) (showing ? 1 : 0));
        dest.writeLong(waitTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares orders with < rather than by subtraction, so extreme values cannot overflow. For
     * example, orders -99 against 0 returns -1, so the -99 member sorts first. With equal orders,
     * homeowner 1 against 0 gives 0 - 1 = -1, which puts the homeowner first. Equal orders and
     * equal homeowners give 0.
     */
    @Override
    public int compareTo(MeetingMember o) {
        if (orders != o.orders) {
            return orders < o.orders ? -1 : 1;
        }
        // A null homeowner counts as 0, so sorting never unboxes null.
        int h = homeowner == null ? 0 : homeowner;
        int oh = o.homeowner == null ? 0 : o.homeowner;
        return oh - h;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getHomeowner() {
        return homeowner;
    }

    public void setHomeowner(Integer homeowner) {
        this.homeowner = homeowner;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getMuteType() {
        return muteType;
    }

    public void setMuteType(Integer muteType) {
        this.muteType = muteType;
    }

    public Integer getAdminMuteType() {
        return adminMuteType;
    }

    public void setAdminMuteType(Integer adminMuteType) {
        this.adminMuteType = adminMuteType;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public int getLookType() {
        return lookType;
    }

    public void setLookType(int lookType) {
        this.lookType = lookType;
    }

    public int getWaitAnswer() {
        return waitAnswer;
    }

    public void setWaitAnswer(int waitAnswer) {
        this.waitAnswer = waitAnswer;
    }

    public String getRtcId() {
        return rtcId;
    }

    public void setRtcId(String rtcId) {
        this.rtcId = rtcId;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isReInvitable() {
        return reInvitable;
    }

    public void setReInvitable(boolean reInvitable) {
        this.reInvitable = reInvitable;
    }

    public boolean isScribing() {
        return scribing;
    }

    public void setScribing(boolean scribing) {
        this.scribing = scribing;
    }

    public long getScribeChangeTime() {
        return scribeChangeTime;
    }

    public void setScribeChangeTime(long scribeChangeTime) {
        this.scribeChangeTime = scribeChangeTime;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }
}
