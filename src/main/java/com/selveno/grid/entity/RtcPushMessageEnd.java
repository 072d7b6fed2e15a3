/*
 * Carries five strings (roomId, roomDivcol, liveMsgType, title and content) and copies them to and
 * from an Android Parcel without checking or converting any of them. writeToParcel and the Parcel
 * constructor use the same order, so the two must change together, and any of the strings may be
 * null.
 */
package com.selveno.grid.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RtcPushMessageEnd implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, which must read the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<RtcPushMessageEnd> CREATOR = new Parcelable.Creator<RtcPushMessageEnd>() {
        public RtcPushMessageEnd createFromParcel(Parcel source) {
            return new RtcPushMessageEnd(source);
        }

        public RtcPushMessageEnd[] newArray(int size) {
            return new RtcPushMessageEnd[size];
        }
    };
    private String roomId;
    private String roomDivcol;
    private String liveMsgType;
    private String title;
    private String content;

    public String getContent() {
        return this.content;
    }

    public String getLiveMsgType() {
        return this.liveMsgType;
    }

    public String getRoomDivcol() {
        return this.roomDivcol;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLiveMsgType(String liveMsgType) {
        this.liveMsgType = liveMsgType;
    }

    public void setRoomDivcol(String roomDivcol) {
        this.roomDivcol = roomDivcol;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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
        // This order is the whole layout: roomId, roomDivcol, liveMsgType, title, content.
        // Swapping two writes would swap those two values when they are read back.
        parcel.writeString(this.roomId);
        parcel.writeString(this.roomDivcol);
        parcel.writeString(this.liveMsgType);
        parcel.writeString(this.title);
        parcel.writeString(this.content);
    }

    public RtcPushMessageEnd() {
    }

    public RtcPushMessageEnd(Parcel in) {
        this.roomId = in.readString();
        this.roomDivcol = in.readString();
        this.liveMsgType = in.readString();
        this.title = in.readString();
        this.content = in.readString();
    }
}
