/*
 * Carries a meeting between screens as a Parcelable; it can be built empty, from a
 * MeetingAttendItem, or from a parcel. Parcel support is written by hand. writeToParcel and the
 * parcel constructor must list the fields in the same order, with matching read and write calls,
 * or every later field is read from the wrong slot. Nullable boxed numbers go through writeValue
 * and readValue so null survives the round trip, while the primitives numJoin and layoutType are
 * plain ints.
 */
package com.selveno.bdrtc.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A meeting as the list, invite and socket messages carry it. Times are epoch milliseconds.
 * layoutType is the app's own row type in the meeting list (0 a meeting row).
 */
public class MeetingItem implements Parcelable {
    /**
     * Used by the platform to rebuild items from a parcel; it delegates to the protected parcel
     * constructor.
     */
    public static final Creator<MeetingItem> CREATOR = new Creator<MeetingItem>() {
        @Override
        public MeetingItem createFromParcel(Parcel in) {
            return new MeetingItem(in);
        }

        @Override
        public MeetingItem[] newArray(int size) {
            return new MeetingItem[size];
        }
    };

    private String id;
    private String title;
    // 会议创建人
    private String userId;
    // 会议号
    private String num;
    // 入会鉴权信息
    private String msg;
    /**
     * Boxed, so an absent time or count can be null.
     */
    private Long startTime;
    private Long endTime;
    // 1-进行中
    private Integer status;
    private Integer userNum;
    // 1-允许会议号入会
    private int numJoin;
    private Integer muteType;
    private Integer allMuteType;
    private Integer adminMuteType;
    private String nowLookUserId;
    /**
     * Set by the app, not copied from MeetingAttendItem, and parcelled last.
     */
    private int layoutType;

    public MeetingItem() {
    }

    /**
     * Copies every field the attend answer has; layoutType is not among them and stays 0.
     */
    public MeetingItem(MeetingAttendItem attendItem) {
        this.id = attendItem.getId();
        this.title = attendItem.getTitle();
        this.userId = attendItem.getUserId();
        this.num = attendItem.getNum();
        this.msg = attendItem.getMsg();
        this.startTime = attendItem.getStartTime();
        this.endTime = attendItem.getEndTime();
        this.status = attendItem.getStatus();
        this.userNum = attendItem.getUserNum();
        this.numJoin = attendItem.getNumJoin();
        this.muteType = attendItem.getMuteType();
        this.allMuteType = attendItem.getAllMuteType();
        this.adminMuteType = attendItem.getAdminMuteType();
        this.nowLookUserId = attendItem.getNowLookUserId();
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must be added at the same
     * position in both.
     */
    protected MeetingItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        userId = in.readString();
        num = in.readString();
        msg = in.readString();
        // readValue returns null when null was written, so a missing start or end time stays null
        // instead of becoming 0.
        startTime = (Long) in.readValue(Long.class.getClassLoader());
        endTime = (Long) in.readValue(Long.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        userNum = (Integer) in.readValue(Integer.class.getClassLoader());
        // numJoin and layoutType are written with writeInt, so they are read with readInt, not
        // readValue.
        numJoin = in.readInt();
        muteType = (Integer) in.readValue(Integer.class.getClassLoader());
        allMuteType = (Integer) in.readValue(Integer.class.getClassLoader());
        adminMuteType = (Integer) in.readValue(Integer.class.getClassLoader());
        nowLookUserId = in.readString();
        layoutType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(userId);
        dest.writeString(num);
        dest.writeString(msg);
        // writeValue records a type tag with the value, which lets null be written; writeLong on a
        // null Long would throw when unboxing.
        dest.writeValue(startTime);
        dest.writeValue(endTime);
        dest.writeValue(status);
        dest.writeValue(userNum);
        dest.writeInt(numJoin);
        dest.writeValue(muteType);
        dest.writeValue(allMuteType);
        dest.writeValue(adminMuteType);
        dest.writeString(nowLookUserId);
        dest.writeInt(layoutType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getUserNum() {
        return userNum;
    }

    public void setUserNum(Integer userNum) {
        this.userNum = userNum;
    }

    public int getNumJoin() {
        return numJoin;
    }

    public void setNumJoin(int numJoin) {
        this.numJoin = numJoin;
    }

    public Integer getMuteType() {
        return muteType;
    }

    public void setMuteType(Integer muteType) {
        this.muteType = muteType;
    }

    public Integer getAllMuteType() {
        return allMuteType;
    }

    public void setAllMuteType(Integer allMuteType) {
        this.allMuteType = allMuteType;
    }

    public Integer getAdminMuteType() {
        return adminMuteType;
    }

    public void setAdminMuteType(Integer adminMuteType) {
        this.adminMuteType = adminMuteType;
    }

    public String getNowLookUserId() {
        return nowLookUserId;
    }

    public void setNowLookUserId(String nowLookUserId) {
        this.nowLookUserId = nowLookUserId;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
