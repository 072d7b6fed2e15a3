package com.selveno.bdregion.entity;

/**
 * A live room: its anchor (user) and region, the current broadcast's title and cover, its play
 * state and counters, and the preview of the next broadcast if one is announced.
 */
public class LiveItem {

    private String id;
    private String title;
    private String cover;
    /**
     * 1 for a region's local live room; other types are users' rooms.
     */
    private int type;
    /**
     * 1 while the room is broadcasting.
     */
    private int playStatus;
    /**
     * 1 while the anchor's own stream is on air.
     */
    private int casterPlayStatus;
    /**
     * 1 when the current user follows the room.
     */
    private int fans;
    private long playNum;
    /**
     * When the room last broadcast; null if it never has.
     */
    private String lastPlayTime;
    private String userId;
    private String userName;
    private String userPhoto;
    private String regionId;
    private String regionName;
    private String regionPhoto;
    private String parentRegionName;
    private PreLiveItem notice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public int getCasterPlayStatus() {
        return casterPlayStatus;
    }

    public int getFans() {
        return fans;
    }

    public long getPlayNum() {
        return playNum;
    }

    public String getLastPlayTime() {
        return lastPlayTime;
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

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionPhoto() {
        return regionPhoto;
    }

    public String getParentRegionName() {
        return parentRegionName;
    }

    public PreLiveItem getNotice() {
        return notice;
    }
}
