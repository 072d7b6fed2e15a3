package com.selveno.bdshop.entity;

/**
 * An industry a shop can be registered under.
 */
public class ShopType {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The industry's name, as option lists show it.
     */
    @Override
    public String toString() {
        return name;
    }
}
