/*
 * Exposes its five fields only through getters. With no setters and no constructor that fills
 * them, the values can only be set by a reflection-based tool such as a JSON parser.
 */
package com.selveno.bdcircle.entity;

/**
 * A circle: its name, description, icon and cover picture.
 */
public class CircleDetail {

    private String id;
    private String name;
    private String describes;
    private String icon;
    private String cover;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescribes() {
        return describes;
    }

    public String getIcon() {
        return icon;
    }

    public String getCover() {
        return cover;
    }
}
