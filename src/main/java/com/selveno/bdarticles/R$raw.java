/*
 * Holds three fixed int constants, read only as static fields, never instances.
 */
package com.selveno.bdarticles;

public final class R$raw {
    private R$raw() {
    }

    public static final int digtal1 = 2131755009;
    public static final int refresh_finish = 2131755011;
    public static final int zxing_beep = 2131755012;
}
