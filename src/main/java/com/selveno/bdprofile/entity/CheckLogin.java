package com.selveno.bdprofile.entity;

/**
 * The server's record of a user's latest login: whether it has one (have), for which user, and
 * the RSA-encrypted id of the device it was made on.
 */
public class CheckLogin {

    private boolean have;
    private String userId;
    private String device;

    public boolean getHave() {
        return have;
    }

    public String getUserId() {
        return userId;
    }

    public String getDevice() {
        return device;
    }
}
