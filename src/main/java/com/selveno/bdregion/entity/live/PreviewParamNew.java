package com.selveno.bdregion.entity.live;

/**
 * Body of the request that edits a live preview: the preview id, the new title and the new start
 * time ("yyyy-MM-dd HH:mm:ss").
 */
public class PreviewParamNew {

    private String id;
    private String title;
    private String startTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
