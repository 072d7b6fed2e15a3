/*
 * Holds int layout resource ids passed to setContentView or to inflation. RtcActivity sets its
 * content from activity_rtc. The private constructor prevents any instance.
 */
package com.selveno.grid;

public final class R$layout {
    public static final int activity_rtc = 2131558517;
    public static final int activity_rtc_message_list = 2131558518;
    public static final int grid_rtc_notification_dialing = 2131558753;
    public static final int item_rtc_list_adapter = 2131558795;
    public static final int item_rtc_member_adapter = 2131558796;
    public static final int smart_content_list_item = 2131558951;
    public static final int smart_list_commend = 2131558952;
    public static final int view_grid_dia_tool = 2131559020;
    public static final int view_grid_dialing = 2131559021;
    public static final int view_grid_no_camera = 2131559022;
    public static final int view_grid_no_camera_big = 2131559023;

    private R$layout() {
    }
}
