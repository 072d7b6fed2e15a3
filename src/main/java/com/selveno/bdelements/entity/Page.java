package com.selveno.bdelements.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page (channel tab) of the app as the backend lists it: its id, title, type (which fragment
 * shows it), that fragment's config, and where the user keeps it. commended is 0 for a channel
 * the user has not picked, 1 for one of the user's channels and 2 for a fixed channel that always
 * leads the tabs; position is its place in the user's order.
 */
public class Page implements Parcelable {

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    private Long id;
    private String title;
    private int type;
    private String config;
    private Integer commended;
    private int position;

    public Page() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected Page(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        type = in.readInt();
        config = in.readString();
        commended = (Integer) in.readValue(Integer.class.getClassLoader());
        position = in.readInt();
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getConfig() {
        return config;
    }

    /**
     * 0 when the backend sent no value.
     */
    public Integer getCommended() {
        return commended == null ? 0 : commended;
    }

    public void setCommended(int commended) {
        this.commended = commended;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(config);
        dest.writeValue(commended);
        dest.writeInt(position);
    }
}
