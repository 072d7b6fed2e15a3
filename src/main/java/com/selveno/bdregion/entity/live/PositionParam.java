package com.selveno.bdregion.entity.live;

/**
 * Body of the request for the live room of a place: the region the room belongs to.
 */
public class PositionParam {

    private String regionId;

    public PositionParam(String regionId) {
        this.regionId = regionId;
    }
}
