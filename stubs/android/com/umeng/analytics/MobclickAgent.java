package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics SDK (not served by any registry): the members this app calls, with
 * no analytics service behind them. It keeps the page collection mode it is given.
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    /**
     * Records a custom event under its id; with no analytics service, nothing is sent.
     */
    public static void onEvent(Context context, String eventId) {
    }
}
