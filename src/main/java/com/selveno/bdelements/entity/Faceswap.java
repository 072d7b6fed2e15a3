package com.selveno.bdelements.entity;

/**
 * A face-swap template or task. As a list item it has the template's link (the picture or video
 * to swap into), its cover, and for the user's own tasks the status (0 waiting, 1 done, 2 failed),
 * the source picture and info, the finished result. As a request body it carries the query
 * (type, pageNum, pageSize) or the task to create (type, sourceImg, target, cover); unset fields
 * are left out of the JSON.
 */
public class Faceswap {

    private String id;
    private Integer type;
    private Integer status;
    private String link;
    private String cover;
    private String info;
    private String sourceImg;
    private String target;
    private Integer pageNum;
    private Integer pageSize;

    public String getId() {
        return id;
    }

    /**
     * 0 when the backend sent no type.
     */
    public int getType() {
        return type == null ? 0 : type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 0 (waiting) when the backend sent no status.
     */
    public int getStatus() {
        return status == null ? 0 : status;
    }

    public String getLink() {
        return link;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getInfo() {
        return info;
    }

    public String getSourceImg() {
        return sourceImg;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
