package com.selveno.bdconnector.entity;

/**
 * The body of a reply with an HTTP error status.
 */
public class ErrResult {

    private String message;

    public String getMessage() {
        return message;
    }
}
