package com.selveno.bdlive.entity;

import java.util.List;

/**
 * The messages of an event live broadcast, as live/api/msg/all returns them: the chat (lt) and the
 * anchor's posts (zb).
 */
public class OperationMessage {

    private List<LiveMessage> lt;
    private List<LiveMessage> zb;

    public List<LiveMessage> getLt() {
        return lt;
    }

    public List<LiveMessage> getZb() {
        return zb;
    }
}
