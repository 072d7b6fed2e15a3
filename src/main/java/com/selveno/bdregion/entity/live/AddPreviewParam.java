package com.selveno.bdregion.entity.live;

/**
 * Body of the request that announces a live preview for a region: the region id, the title and
 * the start time ("yyyy-MM-dd HH:mm:ss").
 */
public class AddPreviewParam {

    private String id;
    private String title;
    private String noticeStart;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNoticeStart(String noticeStart) {
        this.noticeStart = noticeStart;
    }
}
