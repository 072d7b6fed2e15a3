package com.selveno.xsd.entity;

/**
 * The volunteer message type name configuration, as the server returns it.
 */
public class MessageTypeItem {
}
