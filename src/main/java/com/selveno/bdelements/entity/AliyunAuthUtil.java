/*
 * Builds a time-limited access token: it takes the MD5 of the URI, an expiry 1800 seconds from
 * now, two zeros and the key, and returns expiry-0-0-hash.
 */
package com.selveno.bdelements.entity;

import app.crypto.Md5Util;

public class AliyunAuthUtil {

    private final String key;
    private long timestamp;

    public AliyunAuthUtil(String key) {
        this.key = key;
    }

    public String getAuth(String uri) {
        timestamp = System.currentTimeMillis() / 1000 + 1800;
        String encodeUrl = uri + "-" + timestamp + "-0-0-" + key;
        String hash = Md5Util.md5(encodeUrl);
        return timestamp + "-0-0-" + hash;
    }

}
