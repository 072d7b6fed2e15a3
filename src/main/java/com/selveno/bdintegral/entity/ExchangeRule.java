package com.selveno.bdintegral.entity;

/**
 * A way to exchange points: its name, the exchange proportion shown to the user, and the type id
 * an exchange request names it by.
 */
public class ExchangeRule {

    private int typeId;
    private String name;
    private String proportion;

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getProportion() {
        return proportion;
    }
}
