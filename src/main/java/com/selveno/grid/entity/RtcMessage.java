package com.selveno.grid.entity;

/**
 * The credentials for joining an RTC channel that the backend issues to a user, as the fields of
 * the RTC SDK's auth info.
 */
public class RtcMessage {

    private String appid;
    private String userid;
    private String nonce;
    private String token;
    private long timestamp;
    private String[] gslb;

    public String getAppid() {
        return appid;
    }

    public String getUserid() {
        return userid;
    }

    public String getNonce() {
        return nonce;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String[] getGslb() {
        return gslb;
    }
}
