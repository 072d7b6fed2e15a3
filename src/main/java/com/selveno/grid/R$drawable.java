/*
 * Holds int drawable resource ids that code refers to by name. Each is a compile-time constant,
 * and the private constructor prevents any instance.
 */
package com.selveno.grid;

public final class R$drawable {
    public static final int camera_selector = 2131230890;
    public static final int element_right_arrow = 2131230949;
    public static final int mac_selector = 2131231189;
    public static final int no_camera_selector = 2131231249;
    public static final int rtc_camera_reverse = 2131231294;
    public static final int rtc_member_back = 2131231295;
    public static final int smart_tag_blue = 2131231321;
    public static final int smart_tag_green = 2131231322;
    public static final int smart_tag_red = 2131231323;
    public static final int theme_blue_circle = 2131231340;

    private R$drawable() {
    }
}
