package com.selveno.bdregion.entity.search;

/**
 * One hit of the circle search. objInfo holds the found object as JSON, whose shape depends on
 * type: 0 a circle post, 3 a user, 4 a live preview, any other a live room.
 */
public class CircleSearchItem {

    private Integer type;
    private String objId;
    private String objTitle;
    private String objInfo;
    private String photo;

    public Integer getType() {
        return type;
    }

    public String getObjId() {
        return objId;
    }

    public String getObjTitle() {
        return objTitle;
    }

    public String getObjInfo() {
        return objInfo;
    }

    public String getPhoto() {
        return photo;
    }
}
