package com.selveno.bdarticles.entity;

/**
 * Request body for the cities of one province.
 */
public class CityParam {

    private final int provinceId;

    public CityParam(int provinceId) {
        this.provinceId = provinceId;
    }
}
