package com.selveno.bdarticles.entity;

/**
 * Request body for the articles an element shows: channel, count, whether only articles with a
 * picture are wanted, and the order (orderType 2 picks at random). commend and source are sent
 * only when set.
 */
public class ElemArtParam {

    private int channelId;
    private int size;
    private boolean needpic;
    private int orderType;
    private Integer commend;
    private Integer source;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setNeedpic(boolean needpic) {
        this.needpic = needpic;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCommend(Integer commend) {
        this.commend = commend;
    }

    public void setSource(Integer source) {
        this.source = source;
    }
}
