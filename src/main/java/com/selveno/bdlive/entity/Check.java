/*
 * Holds two string values from an interface check response, a pull key and a refer value, with
 * plain getters and setters.
 */
package com.selveno.bdlive.entity;

/**
 * 接口校验返回
 */
public class Check {

    private String pullKey;
    private String refer;

    public String getPullKey() {
        return pullKey;
    }

    public String getRefer() {
        return refer;
    }

    public void setPullKey(String pullKey) {
        this.pullKey = pullKey;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }
}
