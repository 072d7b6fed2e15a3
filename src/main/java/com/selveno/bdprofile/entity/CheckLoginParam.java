package com.selveno.bdprofile.entity;

/**
 * Body of the latest-login-device request: the user id, RSA-encrypted by the caller.
 */
public class CheckLoginParam {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
