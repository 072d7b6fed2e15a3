/*
 * Carries a media group's id and name across process and saved-state boundaries: writeToParcel
 * writes id then name, and CREATOR hands the Parcel to the constructor, which reads them back in
 * that same order.
 */
package com.selveno.bdarticles.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named group of media accounts; Parcelable, so a list of groups can be kept in a Bundle.
 */
public class MediaTypeGroup implements Parcelable {

    public static final Creator<MediaTypeGroup> CREATOR = new Creator<MediaTypeGroup>() {
        @Override
        public MediaTypeGroup createFromParcel(Parcel in) {
            return new MediaTypeGroup(in);
        }

        @Override
        public MediaTypeGroup[] newArray(int size) {
            return new MediaTypeGroup[size];
        }
    };

    private String id;
    private String name;

    /**
     * Reads must follow writeToParcel's order exactly; swapping these two lines would return the
     * name as the id.
     */
    protected MediaTypeGroup(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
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
}
