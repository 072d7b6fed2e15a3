package com.selveno.bdregion.entity;

/**
 * A live preview (直播预告): the title and cover of a coming broadcast, when it starts, and the
 * anchor who will host it.
 */
public class PreLiveItem {

    private String id;
    private String title;
    private String cover;
    /**
     * Start time in epoch milliseconds.
     */
    private Long startTime;
    private String anchorId;
    private LiveItem anchor;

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

    public Long getStartTime() {
        return startTime;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public LiveItem getAnchor() {
        return anchor;
    }
}
