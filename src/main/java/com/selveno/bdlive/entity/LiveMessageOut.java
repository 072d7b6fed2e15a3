package com.selveno.bdlive.entity;

import java.util.List;

/**
 * The earlier chat messages of a live room, as live/api/msg/v1/allDomainMsg returns them.
 */
public class LiveMessageOut {

    private List<LiveMessage> lt;

    public List<LiveMessage> getLt() {
        return lt;
    }
}
