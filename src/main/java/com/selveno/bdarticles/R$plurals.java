/*
 * Holds three distinct int constants, 2131689472 to 2131689474, in a final class that is never
 * instantiated.
 */
package com.selveno.bdarticles;

public final class R$plurals {
    private R$plurals() {
    }

    public static final int exo_controls_fastforward_by_amount_description = 2131689472;
    public static final int exo_controls_rewind_by_amount_description = 2131689473;
    public static final int mtrl_badge_content_description = 2131689474;
}
