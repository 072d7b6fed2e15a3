/*
 * Holds one article's fields, read through getters only; nothing in the class sets them.
 */
package com.selveno.grid.entity;

/**
 * An article of the smart-governance content list.
 */
public class SmartArt {
    private String id;
    private String title;
    private String photo;
    // 所属街道
    private String streetName;
    // 发布时间（毫秒）
    private Long pubtimeL;
    // 标签
    private String lable;
    private String link;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public String getStreetName() {
        return streetName;
    }

    /**
     * A boxed Long, so it can be null; callers that unbox it must check first.
     */
    public Long getPubtimeL() {
        return pubtimeL;
    }

    public String getLable() {
        return lable;
    }

    public String getLink() {
        return link;
    }
}
