package com.selveno.bdregion.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A region (channel) of the circle: its name, picture and introduction, how many follow it,
 * whether the current user does, and its place in the region tree. Parcelable so that a list of
 * regions can travel in fragment arguments.
 */
public class RegionItem implements Parcelable {

    private String id;
    private String regionName;
    private String photo;
    private String synopsis;
    private long fansNum;
    /**
     * 1 when the current user follows the region.
     */
    private int follow;
    /**
     * 1 when the region's videos go through review, which adds the review tab.
     */
    private int examineType;
    private RegionItem parent;
    private List<RegionItem> children;

    public RegionItem() {
    }

    protected RegionItem(Parcel in) {
        id = in.readString();
        regionName = in.readString();
        photo = in.readString();
        synopsis = in.readString();
        fansNum = in.readLong();
        follow = in.readInt();
        examineType = in.readInt();
        parent = in.readParcelable(RegionItem.class.getClassLoader());
        children = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<RegionItem> CREATOR = new Creator<RegionItem>() {
        @Override
        public RegionItem createFromParcel(Parcel in) {
            return new RegionItem(in);
        }

        @Override
        public RegionItem[] newArray(int size) {
            return new RegionItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(regionName);
        dest.writeString(photo);
        dest.writeString(synopsis);
        dest.writeLong(fansNum);
        dest.writeInt(follow);
        dest.writeInt(examineType);
        dest.writeParcelable(parent, flags);
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public long getFansNum() {
        return fansNum;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getExamineType() {
        return examineType;
    }

    public RegionItem getParent() {
        return parent;
    }

    public List<RegionItem> getChildren() {
        return children;
    }
}
