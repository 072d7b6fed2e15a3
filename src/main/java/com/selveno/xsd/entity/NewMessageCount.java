package com.selveno.xsd.entity;

/**
 * The current user's unread volunteer message count for one message type, as the server returns
 * it.
 */
public class NewMessageCount {

    private int type;
    private int count;

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
