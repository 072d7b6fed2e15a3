// Stand-in for Umeng's push SDK (com.umeng.message, served by no registry): a received push message.
package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * A push message; getRaw is the JSON it was built from.
 */
public class UMessage {

    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
