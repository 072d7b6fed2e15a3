package com.selveno.xsd.entity;

/**
 * The current user's unread volunteer message count for one message type, as the server returns
 * it.
 */
public class NewMessageCount {
}
