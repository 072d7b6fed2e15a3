package com.selveno.bdarticles.entity;

import java.util.List;

/**
 * Request body asking for the regions with the given ids.
 */
public class RegionByIdParam {

    private List<String> ids;

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
