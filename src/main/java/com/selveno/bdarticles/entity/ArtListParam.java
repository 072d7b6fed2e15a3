package com.selveno.bdarticles.entity;

/**
 * Request body for one page of a channel's article list; pageid names the DIY page the channel
 * sits on, when there is one.
 */
public class ArtListParam {

    private int page;
    private int size;
    private int channelid;
    private Integer pageid;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public void setPageid(Integer pageid) {
        this.pageid = pageid;
    }
}
