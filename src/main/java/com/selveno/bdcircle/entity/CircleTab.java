package com.selveno.bdcircle.entity;

/**
 * A tab of the circle home page, as listed in the page config: its title and which list it shows
 * (id 2 recommended, 3 a circle's posts, 4 followed).
 */
public class CircleTab {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
