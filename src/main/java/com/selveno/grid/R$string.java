/*
 * Holds int string resource ids for labels. The private constructor prevents any instance.
 */
package com.selveno.grid;

public final class R$string {
    public static final int camera_text_close = 2131820581;
    public static final int camera_text_open = 2131820582;
    public static final int hang_up = 2131820655;
    public static final int mac_text_close = 2131820692;
    public static final int mac_text_open = 2131820693;

    private R$string() {
    }
}
