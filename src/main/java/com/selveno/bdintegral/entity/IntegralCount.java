package com.selveno.bdintegral.entity;

/**
 * The user's points: all ever earned, earned today and usable now, and the URL of the points
 * shop.
 */
public class IntegralCount {

    private int all;
    private int today;
    private int usable;
    private String shopUrl;

    public int getAll() {
        return all;
    }

    public int getToday() {
        return today;
    }

    public int getUsable() {
        return usable;
    }

    public String getShopUrl() {
        return shopUrl;
    }
}
