/*
 * Carries one post between screens. writeToParcel and the Parcel constructor move all twenty-one
 * fields in one fixed order, and CREATOR rebuilds posts from that stream. Most fields have only
 * getters. likes, comment and myLike also have setters, so counts and the viewer's like can change
 * in place, while collection and follow stay as received.
 */
package com.selveno.bdcircle.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A post (theme) in a circle: who wrote it, its text, pictures or video with their sizes as JSON
 * (imgMsg, videoMsg), its counts, and the viewer's own like, collect and follow flags (1 = set).
 * type 2 is a video post. Parcelable, so a list of themes can be handed to the video screen.
 */
public class CircleTheme implements Parcelable {

    public static final Creator<CircleTheme> CREATOR = new Creator<CircleTheme>() {
        @Override
        public CircleTheme createFromParcel(Parcel in) {
            return new CircleTheme(in);
        }

        @Override
        public CircleTheme[] newArray(int size) {
            return new CircleTheme[size];
        }
    };

    private String id;
    private String divcol;
    private String circleName;
    private String name;
    private String content;
    private int type;
    private String userId;
    private String userName;
    private String userPhoto;
    private String address;
    private long createTime;
    /**
     * Declared as an ArrayList because createStringArrayList returns one. A null list written with
     * writeStringList reads back as null.
     */
    private ArrayList<String> imgBean;
    private String imgMsg;
    private String video;
    private String videoCover;
    private String videoMsg;
    private int likes;
    private int comment;
    private int myLike;
    private int collection;
    private int follow;

    /**
     * Leaves every field at its default: null strings and list, and zero counts, flags and time.
     */
    public CircleTheme() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. A mismatch shifts every later field;
     * for example, reading createTime before address would treat a string slot as a long.
     */
    protected CircleTheme(Parcel in) {
        id = in.readString();
        divcol = in.readString();
        circleName = in.readString();
        name = in.readString();
        content = in.readString();
        type = in.readInt();
        userId = in.readString();
        userName = in.readString();
        userPhoto = in.readString();
        address = in.readString();
        createTime = in.readLong();
        imgBean = in.createStringArrayList();
        imgMsg = in.readString();
        video = in.readString();
        videoCover = in.readString();
        videoMsg = in.readString();
        likes = in.readInt();
        comment = in.readInt();
        myLike = in.readInt();
        collection = in.readInt();
        follow = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(divcol);
        dest.writeString(circleName);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userPhoto);
        dest.writeString(address);
        dest.writeLong(createTime);
        // Pairs with createStringArrayList in the constructor. Any new field must be added at the
        // same position in both methods.
        dest.writeStringList(imgBean);
        dest.writeString(imgMsg);
        dest.writeString(video);
        dest.writeString(videoCover);
        dest.writeString(videoMsg);
        dest.writeInt(likes);
        dest.writeInt(comment);
        dest.writeInt(myLike);
        dest.writeInt(collection);
        dest.writeInt(follow);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getAddress() {
        return address;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this post.
     */
    public List<String> getImgBean() {
        return imgBean;
    }

    public String getImgMsg() {
        return imgMsg;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoMsg() {
        return videoMsg;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * Changes only the count. myLike is set separately, so toggling a like needs both setters.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getMyLike() {
        return myLike;
    }

    public void setMyLike(int myLike) {
        this.myLike = myLike;
    }

    public int getCollection() {
        return collection;
    }

    public int getFollow() {
        return follow;
    }
}
