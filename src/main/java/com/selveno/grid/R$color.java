/*
 * Holds int color resource ids that code refers to by name.
 */
package com.selveno.grid;

public final class R$color {
    public static final int gray_c = 2131099793;

    private R$color() {
    }
}
