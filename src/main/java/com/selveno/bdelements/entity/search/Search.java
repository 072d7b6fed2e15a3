package com.selveno.bdelements.entity.search;

/**
 * One entry of the search history: the text a user searched for, kept with that user's id.
 */
public class Search {

    private String userId;
    private String text;

    public Search(String userId, String text) {
        this.userId = userId;
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public String getText() {
        return text;
    }
}
