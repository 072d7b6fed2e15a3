package com.selveno.bdbase.entity;

/**
 * The error body WeChat's web API returns when a call fails.
 */
public class WXResult {

    private String errmsg;

    public String getErrmsg() {
        return errmsg;
    }
}
