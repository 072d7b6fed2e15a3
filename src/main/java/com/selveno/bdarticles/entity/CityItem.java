package com.selveno.bdarticles.entity;

import java.util.List;

/**
 * A place in the region tree (a province and its cities), with the code the weather is looked up
 * by.
 */
public class CityItem {

    private String name;
    private String cityCode;
    private List<CityItem> children;

    public String getName() {
        return name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public List<CityItem> getChildren() {
        return children;
    }
}
