package com.selveno.bdregion.entity;

/**
 * The current user's anchor standing: whether they host a live room, of which type, and the
 * region it belongs to.
 */
public class Anchor {

    private String id;
    private boolean anchor;
    /**
     * 1 for the room owner; other values are sub-anchors.
     */
    private int type;
    private String regionId;

    public String getId() {
        return id;
    }

    public boolean getAnchor() {
        return anchor;
    }

    public int getType() {
        return type;
    }

    public String getRegionId() {
        return regionId;
    }
}
