package com.selveno.bdshop.entity;

import java.io.Serializable;

/**
 * A goods item of a shop. Serializable so that a picked item can be returned in an Intent.
 */
public class Goods implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
