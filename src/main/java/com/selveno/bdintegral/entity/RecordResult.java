package com.selveno.bdintegral.entity;

import com.selveno.bdconnector.entity.PageItem;

/**
 * The user's invitations: the points they have earned and one page of the invited users.
 */
public class RecordResult {

    private int integral;
    private PageItem<InvitedToRecord> page;

    public int getIntegral() {
        return integral;
    }

    public PageItem<InvitedToRecord> getPage() {
        return page;
    }
}
