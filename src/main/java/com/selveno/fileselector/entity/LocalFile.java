package com.selveno.fileselector.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video on the device. Parcelable so that it can travel between the selector's
 * screens.
 */
public class LocalFile implements Parcelable {

    /** type of a picture */
    public static final int TYPE_IMAGE = 1;
    /** type of a video */
    public static final int TYPE_VIDEO = 2;

    private Uri uri;
    private String path;
    private int type;
    private Uri videoCover;

    public LocalFile(Uri uri, String path, int type) {
        this.uri = uri;
        this.path = path;
        this.type = type;
    }

    protected LocalFile(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        type = in.readInt();
        videoCover = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<LocalFile> CREATOR = new Creator<LocalFile>() {
        @Override
        public LocalFile createFromParcel(Parcel in) {
            return new LocalFile(in);
        }

        @Override
        public LocalFile[] newArray(int size) {
            return new LocalFile[size];
        }
    };

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    /**
     * TYPE_IMAGE or TYPE_VIDEO.
     */
    public int getType() {
        return type;
    }

    /**
     * The frame saved as a video's cover, or null until one is saved.
     */
    public Uri getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(Uri videoCover) {
        this.videoCover = videoCover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeParcelable(videoCover, flags);
    }
}
