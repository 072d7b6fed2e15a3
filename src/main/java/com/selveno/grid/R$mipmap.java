/*
 * Holds int mipmap resource ids for icons. The private constructor prevents any instance, so only
 * the static constants are used.
 */
package com.selveno.grid;

public final class R$mipmap {
    public static final int camera_close = 2131623995;
    public static final int camera_open = 2131623996;
    public static final int camera_reverse = 2131623997;
    public static final int dialing_bg = 2131624040;
    public static final int grid_hang_up = 2131624084;
    public static final int grid_pick_up = 2131624085;
    public static final int hangup = 2131624089;
    public static final int mac_close = 2131624139;
    public static final int mac_open = 2131624140;
    public static final int pickup = 2131624211;

    private R$mipmap() {
    }
}
