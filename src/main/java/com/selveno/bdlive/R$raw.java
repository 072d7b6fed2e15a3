/*
 * Holds int identifiers for two Android raw resources as constants.
 */
package com.selveno.bdlive;

public final class R$raw {
    public static final int refresh_finish = 2131755011;
    public static final int zxing_beep = 2131755012;

    private R$raw() {
    }
}
