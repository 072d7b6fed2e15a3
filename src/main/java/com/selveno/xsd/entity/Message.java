package com.selveno.xsd.entity;

/**
 * One volunteer message in the message list, as the server returns it.
 */
public class Message {
}
