package com.selveno.xsd.entity;

import java.util.List;

/**
 * The volunteer message type name configuration, as the server returns it: the name of type n at
 * position n - 1.
 */
public class MessageTypeItem {

    private List<String> names;

    public List<String> getNames() {
        return names;
    }
}
