package com.selveno.bdlive.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event live broadcast (图文直播) as live/api/activity/hlist lists it. Parcelable so that it can
 * be handed to the live screens in their intent.
 */
public class HDLive implements Parcelable {

    private String id;
    private String name;
    private String domainName;
    private String mdescribe;
    /**
     * Cover picture URLs, comma separated.
     */
    private String photo;
    /**
     * JSON text describing the live stream.
     */
    private String pulljson;
    /**
     * Replay URL once the broadcast has ended.
     */
    private String backUrl;
    private int clicks;
    /**
     * Epoch milliseconds.
     */
    private long createTime;
    /**
     * 0 for a portrait live; any other value (or none) opens the landscape screen.
     */
    private Integer direction;
    /**
     * 0 forbids chat messages, 1 shows only reviewed ones, 2 shows every message.
     */
    private int allowMsg;
    private int status;

    public HDLive() {
    }

    protected HDLive(Parcel in) {
        id = in.readString();
        name = in.readString();
        domainName = in.readString();
        mdescribe = in.readString();
        photo = in.readString();
        pulljson = in.readString();
        backUrl = in.readString();
        clicks = in.readInt();
        createTime = in.readLong();
        direction = (Integer) in.readValue(Integer.class.getClassLoader());
        allowMsg = in.readInt();
        status = in.readInt();
    }

    public static final Creator<HDLive> CREATOR = new Creator<HDLive>() {
        @Override
        public HDLive createFromParcel(Parcel in) {
            return new HDLive(in);
        }

        @Override
        public HDLive[] newArray(int size) {
            return new HDLive[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(domainName);
        dest.writeString(mdescribe);
        dest.writeString(photo);
        dest.writeString(pulljson);
        dest.writeString(backUrl);
        dest.writeInt(clicks);
        dest.writeLong(createTime);
        dest.writeValue(direction);
        dest.writeInt(allowMsg);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getMdescribe() {
        return mdescribe;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPulljson() {
        return pulljson;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public int getClicks() {
        return clicks;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Integer getDirection() {
        return direction;
    }

    public int getAllowMsg() {
        return allowMsg;
    }

    public int getStatus() {
        return status;
    }
}
