/*
 * Holds one room member's identity, mute, order and device flags, copies them to and from an
 * Android Parcel, and ranks members against each other. The Parcel constructor and writeToParcel
 * share one fixed field order, so a field added to one must go at the same position in the other.
 * compareTo puts the self member first, then members whose orders is -99, then the rest by
 * ascending orders, with members lacking orders last.
 */
package com.selveno.grid.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomMember implements Parcelable, Comparable<RoomMember> {
    /**
     * Android rebuilds members through createFromParcel, which goes straight to the Parcel
     * constructor below; newArray only sizes a typed array.
     */
    public static final Creator<RoomMember> CREATOR = new Creator<RoomMember>() {
        @Override
        public RoomMember createFromParcel(Parcel in) {
            return new RoomMember(in);
        }

        @Override
        public RoomMember[] newArray(int size) {
            return new RoomMember[size];
        }
    };
    private String id;
    /**
     * These Integer fields may be null, and the Parcel format keeps that null by writing a
     * presence byte ahead of each value.
     */
    private Integer status;
    private Integer muteType;
    private Integer adminMuteType;
    private Integer orders;
    private Integer lookType;
    private String name;

    private boolean videoEnable = false;
    private boolean self = false;
    private String rtcId;
    private boolean localMute = false;
    private Integer keyNum;
    private boolean reInvitable = false;


    public Integer getAdminMuteType() {
        return adminMuteType;
    }

    public String getId() {
        return id;
    }

    public Integer getKeyNum() {
        return keyNum;
    }

    public Integer getLookType() {
        return lookType;
    }

    public Integer getMuteType() {
        return muteType;
    }

    public String getName() {
        return name;
    }

    public Integer getOrders() {
        return orders;
    }

    public String getRtcId() {
        return rtcId;
    }

    public Integer getStatus() {
        return status;
    }

    public boolean isLocalMute() {
        return localMute;
    }

    public boolean isReInvitable() {
        return reInvitable;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void setAdminMuteType(Integer adminMuteType) {
        this.adminMuteType = adminMuteType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyNum(Integer keyNum) {
        this.keyNum = keyNum;
    }

    public void setLocalMute(boolean localMute) {
        this.localMute = localMute;
    }

    public void setLookType(Integer lookType) {
        this.lookType = lookType;
    }

    public void setMuteType(Integer muteType) {
        this.muteType = muteType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrders(Integer orders) {
        this.orders = orders;
    }

    public void setReInvitable(boolean reInvitable) {
        this.reInvitable = reInvitable;
    }

    public void setRtcId(String rtcId) {
        this.rtcId = rtcId;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public RoomMember() {
    }

    public RoomMember(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. For each Integer a 0 byte means
     * null and any other byte means an int follows, so status null and muteType 2 arrive as byte
     * 0, then byte 1 and the int 2.
     */
    public RoomMember(Parcel in) {
        id = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            muteType = null;
        } else {
            muteType = in.readInt();
        }
        if (in.readByte() == 0) {
            adminMuteType = null;
        } else {
            adminMuteType = in.readInt();
        }
        if (in.readByte() == 0) {
            orders = null;
        } else {
            orders = in.readInt();
        }
        if (in.readByte() == 0) {
            lookType = null;
        } else {
            lookType = in.readInt();
        }
        name = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        videoEnable = in.readByte() != 0;
        self = in.readByte() != 0;
        rtcId = in.readString();
        localMute = in.readByte() != 0;
        if (in.readByte() == 0) {
            keyNum = null;
        } else {
            keyNum = in.readInt();
        }
        reInvitable = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        // A lone 0 byte stands for null; otherwise a 1 byte and then the value are written, and
        // the reader relies on that byte to know whether an int follows.
        if (status == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(status);
        }
        if (muteType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(muteType);
        }
        if (adminMuteType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(adminMuteType);
        }
        if (orders == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(orders);
        }
        if (lookType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(lookType);
        }
        parcel.writeString(name);
        parcel.writeByte((byte) (videoEnable ? 1 : 0));
        parcel.writeByte((byte) (self ? 1 : 0));
        parcel.writeString(rtcId);
        parcel.writeByte((byte) (localMute ? 1 : 0));
        if (keyNum == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(keyNum);
        }
        parcel.writeByte((byte) (reInvitable ? 1 : 0));
    }

    @Override
    public int compareTo(RoomMember o) {
        // Self is checked before orders, so the self member leads even when the other member has
        // orders -99.
        if (self) {
            return -1;
        } else if (o.self) {
            return 1;
        }
        // Null is tested before comparing with -99 so a missing orders is never unboxed. A member
        // with orders -99 ranks ahead of any member without it, including one whose orders is
        // null.
        boolean top = orders != null && orders == -99;
        boolean otherTop = o.orders != null && o.orders == -99;
        if (top != otherTop) {
            return top ? -1 : 1;
        }
        // A member without orders sorts after those that have one.
        if (orders == null || o.orders == null) {
            // Worked cases: null against 4 returns 1, 4 against null returns -1, and null against
            // null returns 0.
            return orders == null ? (o.orders == null ? 0 : 1) : -1;
        }
        // Both orders are set here, so the difference gives ascending order: 2 against 5 returns
        // -3, and the member with 2 comes first.
        return orders - o.orders;
    }
}
