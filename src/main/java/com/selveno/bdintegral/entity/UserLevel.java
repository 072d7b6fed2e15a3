package com.selveno.bdintegral.entity;

/**
 * The user's level: its name and badge icon.
 */
public class UserLevel {

    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
