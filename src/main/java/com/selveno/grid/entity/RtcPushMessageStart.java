/*
 * Carries eleven strings for a room push message and copies them to and from an Android Parcel.
 * The strings cover the room and roomdiv ids, the creation time, the homeowner's id, region, photo
 * and name, another message's id and divcol, and a title and content. writeToParcel and the Parcel
 * constructor walk the fields in the same order, which is the only record of the layout, so a
 * field added or moved in one must match in the other. No value is checked or converted, and
 * createtime stays a plain string.
 */
package com.selveno.grid.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RtcPushMessageStart implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild a message from a Parcel; newArray only sizes a
     * typed array.
     */
    public static final Creator<RtcPushMessageStart> CREATOR = new Creator<RtcPushMessageStart>() {
        @Override
        public RtcPushMessageStart createFromParcel(Parcel in) {
            return new RtcPushMessageStart(in);
        }

        @Override
        public RtcPushMessageStart[] newArray(int size) {
            return new RtcPushMessageStart[size];
        }
    };
    private String roomId;
    private String roomdiv;
    private String createtime;
    private String homeowner;
    /**
     * HomeownerRegion starts with a capital letter, unlike its neighbours, but its accessors are
     * still named getHomeownerRegion and setHomeownerRegion.
     */
    private String HomeownerRegion;
    private String homeownerPhoto;
    private String homeownerName;
    private String otherMsgId;
    private String otherMsgDivcol;
    private String title;
    private String content;

    public RtcPushMessageStart() {
    }

    public String getContent() {
        return this.content;
    }

    public String getCreatetime() {
        return this.createtime;
    }

    public String getHomeowner() {
        return this.homeowner;
    }

    public String getHomeownerName() {
        return this.homeownerName;
    }

    public String getHomeownerPhoto() {
        return this.homeownerPhoto;
    }

    public String getHomeownerRegion() {
        return this.HomeownerRegion;
    }

    public String getOtherMsgDivcol() {
        return this.otherMsgDivcol;
    }

    public String getOtherMsgId() {
        return this.otherMsgId;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getRoomdiv() {
        return this.roomdiv;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setHomeowner(String homeowner) {
        this.homeowner = homeowner;
    }

    public void setHomeownerName(String homeownerName) {
        this.homeownerName = homeownerName;
    }

    public void setHomeownerPhoto(String homeownerPhoto) {
        this.homeownerPhoto = homeownerPhoto;
    }

    public void setHomeownerRegion(String HomeownerRegion) {
        this.HomeownerRegion = HomeownerRegion;
    }

    public void setOtherMsgDivcol(String otherMsgDivcol) {
        this.otherMsgDivcol = otherMsgDivcol;
    }

    public void setOtherMsgId(String otherMsgId) {
        this.otherMsgId = otherMsgId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomdiv(String roomdiv) {
        this.roomdiv = roomdiv;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeString keeps null values, so a message with no title reads back with title null
        // rather than an empty string.
        parcel.writeString(this.roomId);
        parcel.writeString(this.roomdiv);
        parcel.writeString(this.createtime);
        parcel.writeString(this.homeowner);
        parcel.writeString(this.HomeownerRegion);
        parcel.writeString(this.homeownerPhoto);
        parcel.writeString(this.homeownerName);
        parcel.writeString(this.otherMsgId);
        parcel.writeString(this.otherMsgDivcol);
        parcel.writeString(this.title);
        parcel.writeString(this.content);
    }

    public RtcPushMessageStart(Parcel in) {
        // Reads in the same eleven-field order as writeToParcel. Reading homeownerPhoto before
        // HomeownerRegion, for example, would swap the two values.
        this.roomId = in.readString();
        this.roomdiv = in.readString();
        this.createtime = in.readString();
        this.homeowner = in.readString();
        this.HomeownerRegion = in.readString();
        this.homeownerPhoto = in.readString();
        this.homeownerName = in.readString();
        this.otherMsgId = in.readString();
        this.otherMsgDivcol = in.readString();
        this.title = in.readString();
        this.content = in.readString();
    }
}
