package com.selveno.bdconnector.entity;

/**
 * New tokens from a token refresh, each RSA-encrypted by the backend.
 */
public class TokenResult {

    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
