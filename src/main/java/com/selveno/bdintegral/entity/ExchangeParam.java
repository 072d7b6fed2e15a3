package com.selveno.bdintegral.entity;

/**
 * Request body to exchange count points by the exchange rule of the given type.
 */
public class ExchangeParam {

    private int count;
    private int type;

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }
}
