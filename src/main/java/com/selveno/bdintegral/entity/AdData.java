package com.selveno.bdintegral.entity;

import java.util.List;

/**
 * The notice carousel of the points page: whether it is switched on, and its slides.
 */
public class AdData {

    private boolean open;
    private List<IntegralNoticeCarousel> list;

    public boolean getOpen() {
        return open;
    }

    public List<IntegralNoticeCarousel> getList() {
        return list;
    }
}
