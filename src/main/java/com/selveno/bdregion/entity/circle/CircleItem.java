/*
 * A circle post (one user's video in a region) as the app receives it, holding the post's id,
 * title, video cover, author and region. Only id, title and videoCover can be set from outside the
 * class, and title has no getter here. Every other field is read-only, so it keeps whatever value
 * the object was created with.
 */
package com.selveno.bdregion.entity.circle;

/**
 * A circle post (a user's video in a region): its author, region and cover.
 */
public class CircleItem {

    private String id;
    private String divcol;
    private String title;
    private String videoCover;
    private String userId;
    private String userName;
    /**
     * The author's avatar.
     */
    private String photo;
    private String regionId;
    private String regionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDivcol() {
        return divcol;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }
}
