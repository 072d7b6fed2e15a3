package com.selveno.bdlive.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live channel (TV or radio stream) as live/api/domain/getGroupDomain returns it. Parcelable so
 * that a channel and its group's list can travel in intents and fragment arguments.
 */
public class Domain implements Parcelable {

    private String id;
    private String showName;
    /**
     * JSON text describing the stream; its "m3u8" field is the play URL.
     */
    private String pull;
    private String cover;
    /**
     * Background image shown while the stream is not playing.
     */
    private String back;
    private String explains;
    /**
     * 0 forbids chat messages, 1 shows only reviewed ones, 2 shows every message.
     */
    private int allowMsg;
    /**
     * 1 when the channel has a programme guide by date.
     */
    private int shows;
    /**
     * 2 for radio (audio) channels.
     */
    private int types;

    public Domain() {
    }

    protected Domain(Parcel in) {
        id = in.readString();
        showName = in.readString();
        pull = in.readString();
        cover = in.readString();
        back = in.readString();
        explains = in.readString();
        allowMsg = in.readInt();
        shows = in.readInt();
        types = in.readInt();
    }

    public static final Creator<Domain> CREATOR = new Creator<Domain>() {
        @Override
        public Domain createFromParcel(Parcel in) {
            return new Domain(in);
        }

        @Override
        public Domain[] newArray(int size) {
            return new Domain[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(showName);
        dest.writeString(pull);
        dest.writeString(cover);
        dest.writeString(back);
        dest.writeString(explains);
        dest.writeInt(allowMsg);
        dest.writeInt(shows);
        dest.writeInt(types);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getShowName() {
        return showName;
    }

    public String getPull() {
        return pull;
    }

    public String getCover() {
        return cover;
    }

    public String getBack() {
        return back;
    }

    public String getExplains() {
        return explains;
    }

    public int getAllowMsg() {
        return allowMsg;
    }

    public int getShows() {
        return shows;
    }

    public int getTypes() {
        return types;
    }
}
