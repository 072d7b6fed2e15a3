package com.selveno.bdcircle.entity;

/**
 * Body of the circle post list request: the page, and the filters (a circle, a user's own posts,
 * followed or recommended posts, videos or not, with a cover or not, a status); -1 leaves a
 * numeric filter open.
 */
public class CircleThemeListParam {
    private int pageNum;
    private int pageSize;
    private String circleId;
    private int video;
    private int cover;
    private String follow;
    private String recommend;
    private int my;
    private String type;
    private String userId;
    private int status;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setCover(int cover) {
        this.cover = cover;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setMy(int my) {
        this.my = my;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
